/*
 * Forwards server log lines to chat. Each run rereads logs/latest.log from the start and passes
 * the lines not sent before to sendToChat, which delivers them to online players whose console
 * view is on.
 */
package fr.eltaro.console.tasks;

import fr.eltaro.console.Main;
import fr.eltaro.console.commands.CommandConsole;
import fr.eltaro.console.functions.FileF;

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
	private List<String> olds = new ArrayList<String>();
	private String msg;
	
	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path+"/logs/latest.log")),"UTF-8"));
			String line = reader.readLine();
			while (line != null) {
				//si le process contient une ligne
				//on écoute la ligne
				if (line != null) {
					// olds keeps every line ever sent, so a rerun skips what was already
					// forwarded, and a new line equal to an older one is dropped too.
					if (!olds.contains(line)) {
						msg = line;
						if (line.contains("ERROR]")){
							msg = "§c"+line;
						}
						// This is checked after ERROR], so a line holding both tags gets the
						// yellow prefix.
						if (line.contains("WARN]")){
							msg = "§e"+line;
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
	
	/**
	 * Send the console messages to the chat.
	 * @param msg - The msg to send.
	 */
	public void sendToChat(String msg){
		if (msg == null || msg.equalsIgnoreCase("")){
			return;
		}
		this.players = new ArrayList<Player>(Bukkit.getOnlinePlayers());
		for (Player player : this.players){
			// Players without an entry count as not activated.
			if (CommandConsole.activated.getOrDefault(player,false) == true){
				player.sendMessage(msg);
			}
		}
	}
}
