/*
 * Runs when the plugin enables: binds the console command to CommandConsole, stores the jar's
 * parent folder in the shared static path with a trailing slash, creates InGameConsole/logs under
 * it, and schedules ChatConsole asynchronously every tick.
 */
package fr.eltaro.console;

import fr.eltaro.console.commands.CommandConsole;
import fr.eltaro.console.functions.Chat;
import fr.eltaro.console.tasks.ChatConsole;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public static String path;
	
	@Override
	public void onEnable() {
		System.out.println("Starting ConsoleManager...");
		getCommand("console").setExecutor(new CommandConsole());
		path = getFile().getParentFile().getAbsolutePath();
		path = Chat.replace(path, "\\", "/")+"/";
		File file = new File(path + "InGameConsole/logs");
		if(!file.exists()) {
			file.mkdirs();
		}
		ChatConsole task = new ChatConsole();
		task.runTaskTimerAsynchronously(this, 0L, 1L);
	}
	
}
