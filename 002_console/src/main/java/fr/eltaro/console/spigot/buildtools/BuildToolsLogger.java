/*
 * Follows a BuildTools process that is already running, on its own thread, and shows its progress
 * in the menu inventory. The constructor copies the process, inventory and version from the
 * BuildTools task, so that task must start the process before this logger is built. Each new
 * distinct output line is printed and shown in slot 13. When the output ends, the process is
 * destroyed and the Listeners update flags are cleared. The last distinct line then decides
 * whether the menu shows a Done item or an Error item.
 */
package fr.eltaro.console.spigot.buildtools;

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

public class BuildToolsLogger implements Runnable {
	
	private Process process = null;
	private Inventory inv;
	/**
	 * This value goes down by 2 for each new line and resets when it reaches 0, so it cycles
	 * through 32, 30, ..., 2 and then 32 again.
	 */
	private int progress = 32;
	private List<String> olds = new ArrayList<>();
	private String msg;
	private Version version;
	
	public BuildToolsLogger(BuildTools build) {
		this.process = build.process;
		this.inv = build.inv;
		this.version = build.version;
	}
	
	@Override
	public void run() {
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line = reader.readLine();
			while (line != null){
				if(line != null) {
					// A line seen before is skipped and changes nothing, so msg holds the last
					// distinct line, which may differ from the last line read.
					if(!olds.contains(line)) {
						System.out.println(line);
						olds.add(line);
						msg = line;
						Menu.setItemInventory(inv, Material.GOLD_PICKAXE, progress, "§6§lInstalling...", "§f"+msg, null, 13);
						progress-=2;
						if(progress == 0)progress = 32;
					}
					line = reader.readLine();
				}
			}
			reader.close();
			process.destroy();
			Listeners.updating = false;
			Listeners.updateinv = null;
			// Success is judged only from the last distinct line, which must contain the "Saved
			// as" marker, with the path as Windows or the other systems print it. No output at
			// all is an error.
			if(msg != null && (msg.contains("  - Saved as .\\spigot-") || msg.contains("  - Saved as ./spigot-"))) {
				Bukkit.broadcastMessage("§a"+Main.getLogo()+"Succefully installed "+version.getName()+" §aspigot version !");
				Menu.setItemInventory(inv, Material.WOOL, 5, "§a§lDone", "§aSuccessfully installed ;"+version.getName()+" §aspigot version !", null,
						13);
			}else {
				Menu.setItemInventory(inv, Material.WOOL, 14, "§c§lError", "§4"+msg, null, 13);
			}
		}catch (IOException e) {e.printStackTrace();}
	}
}
