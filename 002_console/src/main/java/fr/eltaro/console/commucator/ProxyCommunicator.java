package fr.eltaro.console.commucator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * The proxy side of SpigotCommunicator: commands go to the server on "Return", and the server
 * answers on "BungeeCord".
 */
public class ProxyCommunicator implements Listener {

	/**
	 * Writes the subchannel, the command and the player's name, as SpigotCommunicator reads them.
	 */
	public static void sendToBukkit(String subchannel, String command, String player, ServerInfo server) {
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
		    out.writeUTF(subchannel);
		    out.writeUTF(command);
		    out.writeUTF(player);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		server.sendData("Return", bytes.toByteArray());
	}
	
	/**
	 * Tells the player who sent a command whether the server ran it. A message that a player's
	 * client sends on "Return" is dropped, so only the proxy reaches the server's console there.
	 */
	@EventHandler
	public void onPluginMessage(PluginMessageEvent event) {
		
		if (event.getTag().equals("Return") && event.getSender() instanceof ProxiedPlayer) event.setCancelled(true);
		if (!event.getTag().equals("BungeeCord")) return;
		
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(event.getData()));
		try {
			if (in.readUTF().equals("cmd")) {
				
				boolean done = in.readUTF().equals("true");
				String name = in.readUTF();
				CommandSender sender = BungeeCord.getInstance().getPlayer(name);
				if (sender == null) sender = BungeeCord.getInstance().getConsole();
				
				sender.sendMessage(done ? "§aThe server executed the command" : "§cThe server could not execute the command");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
