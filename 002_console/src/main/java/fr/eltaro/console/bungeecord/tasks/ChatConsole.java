/*
 * Scheduled task that rereads the proxy log from its first line on every run. It relays each line
 * not seen before to players who switched the console on with show. Lines tagged [SEVERE] are
 * coloured red and [WARNING] yellow. Seen lines stay in olds for the life of the task, so that
 * list only grows.
 */
package fr.eltaro.console.bungeecord.tasks;

import fr.eltaro.console.bungeecord.Main;
import fr.eltaro.console.bungeecord.commands.CommandConsole;
import fr.eltaro.console.spigot.functions.FileF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class ChatConsole implements Runnable {

	private List<ProxiedPlayer> players;
	
	/**
	 * Computed once when the task is built, from the path Main sets on enable.
	 */
	private String path = FileF.backPath(Main.path);
	private List<String> olds = new ArrayList<>();
	private String msg;
	
	@Override
	public void run() {
		
		try {
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path + "/proxy.log.0")), "UTF-8"));
			
		    String line = reader.readLine();
		    
		    while(line != null) {
		    	
		    	if(line != null) {
		    		
		    		// Lines are compared by full text, so a later line identical to an earlier one
		    		// is never sent.
		    		if(!olds.contains(line)) {
		    			
		    			msg = line;
		        		
		        		if(line.contains("[SEVERE]")) {
		        			
		        			msg = "§c" + line;
		        		}
		        		
		        		// Checked after SEVERE, so a line carrying both tags ends up yellow.
		        		if(line.contains("[WARNING]")) {
		        			
		        			msg = "§e" + line;
		        		}
		        		
		        		sendToChat(msg);
		        		olds.add(line);
		        		
		    		}
	        		
		    		line = reader.readLine();
		    		
		    	}
		    	
		    }
		    
		    reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendToChat(String in) {
		
		if(in == null || in.equalsIgnoreCase("")) return;
		
		// Copies the online players so joins or quits during the loop don't disturb iteration.
		players = new ArrayList<>(BungeeCord.getInstance().getPlayers());
		
		for(ProxiedPlayer player : players) {
			
			if(CommandConsole.activated.getOrDefault(player, false)) {
				
			     player.sendMessage(in);
			}
		}
		
	}
}
