/*
 * Runs on a backend server and exchanges plugin messages with the proxy. A "Return" message with
 * subchannel "cmd" carries a command and the requester's name. The command runs as the server
 * console, and the true/false outcome goes back through the shared Main.pcl instance, with the
 * first online player as carrier. The sendToBungeeCord overloads write a leading tag plus one to
 * three UTF strings and send them through a player or, in the last form, the server itself.
 */
package fr.eltaro.console.commucator;

import fr.eltaro.console.spigot.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class SpigotCommunicator implements PluginMessageListener {

	private Main main;
	
	public SpigotCommunicator(Main main) {
		
		this.main = main;
	}
	
	private static HashMap<Player, Object> values = new HashMap<>();
	
	/**
	 * Only "Return" is read. Main listens on it only behind a proxy, whose ProxyCommunicator lets
	 * no player's client send on it, so a "cmd" here comes from the proxy.
	 */
	public void onPluginMessageReceived(String channel, Player player, byte[] message) {
	        
		if (!channel.equals("Return")) return;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
		
		try {
			// Fields are read in the order they were written: subchannel, then for "cmd" the
			// command and the requester's name.
			String subchannel = in.readUTF();
			
			System.out.println("New message: " + subchannel);
			
			if (subchannel.equals("cmd")) {
				
				String cmd = in.readUTF();
				String p = in.readUTF();
				
				try {
					
					// dispatchCommand's boolean result is sent back as the text "true" or "false".
					boolean done = Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
					// get(0) needs someone online, which the proxy's server subcommand checks
					// before forwarding.
					Main.pcl.sendToBungeeCord(new ArrayList<Player>(Bukkit.getOnlinePlayers()).get(0), "cmd", String.valueOf(done), p);
				}
				catch (Exception e) {
					
					// Any exception while running the command is reported as "false", so the
					// requester still gets an answer.
					Main.pcl.sendToBungeeCord(new ArrayList<Player>(Bukkit.getOnlinePlayers()).get(0), "cmd", "false", p);
					
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
			
	}
	
	public Object get(Player p, boolean integer) {
		
		// Requests "points" when integer is true, otherwise "nickname".
		sendToBungeeCord(p, "get", integer ? "points" : "nickname");
		
		return values.get(p);
	}
	
	public void sendToBungeeCord(Player p, String channel, String sub) {
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeUTF prefixes each string with a two-byte length, so the receiver must read the same
		// strings in the same order.
		DataOutputStream out = new DataOutputStream(bytes);
		try {
		    out.writeUTF(channel);
		    out.writeUTF(sub);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		// A null player falls back to the first online one, since the message leaves through a
		// player connection.
		if(p == null) p = new ArrayList<Player>(Bukkit.getOnlinePlayers()).get(0);
		
		p.sendPluginMessage(main, "BungeeCord", bytes.toByteArray());
		
	}
	
	public void sendToBungeeCord(Player p, String channel, String sub, String sub2) {
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
		    out.writeUTF(channel);
		    out.writeUTF(sub);
		    out.writeUTF(sub2);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		if(p == null) p = new ArrayList<Player>(Bukkit.getOnlinePlayers()).get(0);
		
		p.sendPluginMessage(main, "BungeeCord", bytes.toByteArray());
		
	}
	
	public void sendToBungeeCord(Player p, String channel, String sub, String sub2, String sub3) {
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
		    out.writeUTF(channel);
		    out.writeUTF(sub);
		    out.writeUTF(sub2);
		    out.writeUTF(sub3);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		if(p == null) p = new ArrayList<Player>(Bukkit.getOnlinePlayers()).get(0);
		
		p.sendPluginMessage(main, "BungeeCord", bytes.toByteArray());
		
	}
	
	public void sendToBungeeCord(String channel, String sub, String sub2) {
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
		    out.writeUTF(channel);
		    out.writeUTF(sub);
		    out.writeUTF(sub2);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		// Sends through the server object instead of a chosen player.
		Bukkit.getServer().sendPluginMessage(main, "BungeeCord", bytes.toByteArray());
		
	}
}
