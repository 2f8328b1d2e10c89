/*
 * Reads the BuildTools process output on its own thread, printing each line not seen before and
 * showing it on a menu item. Once the output ends, it stops the process, clears the update flags
 * so another update can start, and marks the menu done or failed, based on whether the last new
 * line reports a saved spigot jar.
 */
package fr.eltaro.console.spigot.tasks;

import fr.eltaro.console.spigot.Listeners;
import fr.eltaro.console.spigot.Main;
import fr.eltaro.console.spigot.functions.Menu;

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
	/**
	 * Item amount: steps 32, 30, … 2, then back to 32.
	 */
	private int progress = 32;
	/**
	 * Repeated lines are skipped; lookup cost grows with each stored line.
	 */
	private List<String> olds = new ArrayList<String>();
	private String msg;
	
	public BuildToolsLogger(BuildTools build) {
		this.process=build.process;
		this.inv=build.inv;
	}
	
	@Override
	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		    String line = reader.readLine();
		    while(line!=null) {
		    	if(line != null) {
		    		if(!olds.contains(line)) {
		    			System.out.println(line);
		    			olds.add(line);
		    			msg=line;
		    			Menu.setItemInventory(inv, Material.GOLD_PICKAXE, progress, "§6§lInstalling...", "§f"+msg, null, 13);
		    			progress=progress-2;
		    			if(progress==0) {
		    				progress=32;
		    			}
		    		}
		    		line = reader.readLine();
		    	} 
		    }
		    reader.close();
			process.destroy();
			Listeners.updating=false;
			Listeners.updateinv=null;
			// msg holds the last new line, or null if the process printed nothing.
			if(msg != null && msg.contains("  - Saved as .\\spigot-")) {
				Bukkit.broadcastMessage("§a"+Main.getLogo()+"Succefully installed latest spigot version !");
				Menu.setItemInventory(inv, Material.WOOL, 5, "§a§lDone", "§aSuccefully installed ;§alatest spigot version !", null, 13);
			} else {
				Menu.setItemInventory(inv, Material.WOOL, 14, "§c§lError", "§4"+msg, null, 13);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
