/*
 * Relays new lines of the server log to in-game chat. Each run rereads logs/latest.log from the
 * start, under the path derived from Main.path. It colours error and warning lines, then sends
 * each line it has not seen before through sendToChat, which reaches only players who have the
 * console switched on in CommandConsole.activated.
 */
package fr.eltaro.console.spigot.tasks;

import fr.eltaro.console.spigot.Main;
import fr.eltaro.console.spigot.commands.CommandConsole;
import fr.eltaro.console.spigot.functions.FileF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ChatConsole extends BukkitRunnable{
	
	private List<Player> players;
	
	
	private String path = FileF.backPath(Main.path);
	
	/**
	 * Every line already relayed. A later line equal to any of these is never sent again, and the
	 * list grows for as long as this task lives.
	 */
	private List<String> olds = new ArrayList<>();
	
	private String msg;
	
    public void run() {
        BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.path + "/logs/latest.log")), "UTF-8"));
            String line = reader.readLine();
            
            while(line != null) {
                if(line != null) {
                	
                	// Only lines missing from olds go out, so a line that was sent on an earlier
                	// run is not sent again.
                	if (!olds.contains(line)) {
                		
                		msg = line;
                		
                		if (line.contains("ERROR]")) {
                			msg = "§c" + line;
                		}
                		
                		// This check comes after the ERROR] check and is built from line rather
                		// than msg, so a line holding both tags ends up with only the §e prefix.
                		if (line.contains("WARN]")) {
                			msg = "§e" + line;
                		}
                		
                		this.sendToChat(msg);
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
    	// Null or empty messages are dropped before any player is looked up.
    	if (in == null || in.equalsIgnoreCase("")) return;

    	players = new ArrayList<>(Bukkit.getOnlinePlayers());
    	
		for (Player player : players) {
			// A player with no entry in the map counts as switched off.
			if (CommandConsole.activated.getOrDefault(player, false)) {
				player.sendMessage(in);
			}
		}
		

    	
    }
}
