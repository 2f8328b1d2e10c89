/*
 * Starts the proxy side of the console plugin. It registers the bungee-console command and stores
 * the plugin folder path ending in "/". It schedules the log-reading task to repeat every
 * millisecond, then registers the listener and the IGC:Return channel used for backend replies.
 * Last, it creates an InGameConsole folder and copies the bundled license into it on first start.
 * The static path is set before ChatConsole is built, because that task reads it in a field
 * initializer.
 */
package fr.eltaro.console.bungeecord;

import fr.eltaro.console.Resources;
import fr.eltaro.console.bungeecord.commands.CommandConsole;
import fr.eltaro.console.bungeecord.tasks.ChatConsole;
import fr.eltaro.console.commucator.ProxyCommunicator;
import fr.eltaro.console.spigot.functions.Chat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin {

	public static String path;
	public void onEnable() {
		
		System.out.println("[InGameConsole] Loading v" + getDescription().getVersion());
		
		getProxy().getPluginManager().registerCommand(this, new CommandConsole());
		// The directory that holds the plugin's own file.
		path = getFile().getParentFile().getAbsolutePath();
		path = Chat.replace(path, "\\", "/") + "/";
		
		System.out.println("[InGameConsole] Loading console reader...");
		ChatConsole chat = new ChatConsole();
		BungeeCord.getInstance().getScheduler().schedule(this, chat, 0, 1, TimeUnit.MILLISECONDS);
		
		System.out.println("[InGameConsole] Connecting with other servers...");
		BungeeCord.getInstance().getPluginManager().registerListener(this, new ProxyCommunicator());
		BungeeCord.getInstance().registerChannel("IGC:Return");
		
		File file = new File(path + "InGameConsole/");
		if(!file.exists()) file.mkdirs();
		
		try {
			
			file = new File(path + "InGameConsole/" + "license.txt");
			// Copied only when absent, so an existing license is kept; Files.copy would throw if
			// the target already existed.
			if(!file.exists()) {
				try (InputStream license = Resources.getResource(Resources.path + "license.txt")) {
					Files.copy(license, file.toPath());
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void onDisable() {
		
		System.out.println("[InGameConsole] Disabling...");
		
	}

}
