/*
 * Follows the BuildTools process on its own thread. It reads the process's merged output line by
 * line until the stream ends, and shows each line not seen before in slot 13 of the menu. At the
 * end it destroys the process, clears Listeners.updating and broadcasts that the work is finished.
 * It must be built after BuildTools has started the process, since the constructor copies that
 * reference.
 */
package fr.eltaro.console.tasks;

import fr.eltaro.console.Listeners;
import fr.eltaro.console.functions.Menu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class BuildToolsLogger implements Runnable{

	private Process process = null;
	private Inventory inv;
	private int progress = 32;
	private List<String> olds = new ArrayList<String>();
	private String msg;

	public BuildToolsLogger(BuildTools build) {
		this.process = build.process;
		this.inv = build.inv;
	}

	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(this.process.getInputStream()));
			String line = reader.readLine();

			while (line != null) {
				//si le process contient une ligne
				System.out.println("reading...");
				//on écoute la ligne
				if (line != null) {
					// olds holds every line already shown, so a repeated line is skipped and each
					// distinct line is shown once.
					if (!olds.contains(line)) {
						System.out.println(line);
						this.olds.add(line);
						this.msg = line;
						Menu.setItemInventory(inv, Material.GOLD_PICKAXE, progress,"§6§lInstalling...", "§f"+this.msg, null, 13);
						// The value passed to the menu goes 32, 30, ..., 2; on reaching 0 it goes
						// back to 32.
						progress = progress-2;
						if (progress == 0){
							progress = 32;
						}
						System.out.println("finish");
					}
					line = reader.readLine();
				}
			}

			//Un petit cleaning tout simple
			reader.close();
			this.process.destroy();
			Listeners.updating = false;
			Bukkit.broadcastMessage("finished");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
