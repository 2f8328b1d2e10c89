package fr.eltaro.console.spigot.tasks;

import fr.eltaro.console.spigot.Listeners;
import fr.eltaro.console.spigot.Main;
import fr.eltaro.console.spigot.functions.FileF;
import fr.eltaro.console.spigot.functions.Menu;
import fr.eltaro.console.spigot.functions.NetFile;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class BuildTools extends BukkitRunnable {

	public Process process = null;
	public Inventory inv;
	
	public BuildTools(Inventory inv) {
		this.inv=inv;
	}

	@Override
	public void run() {
		// Polls until the jar download is flagged done; once the process starts, cancel() stops
		// further runs, so each task launches only one process. The jar path is one argument, and
		// the error output joins the output that BuildToolsLogger reads, so no pipe fills up.
		if(NetFile.downloaded==true) {
			try {
				if(process==null) {
				    process = new ProcessBuilder("cmd.exe", "/c", "java", "-jar", FileF.backPath(Main.path).replace("/", "\\") + "BuildTools.jar").redirectErrorStream(true).start();
				    System.out.println("Installing...");
				    Thread log = new Thread(new BuildToolsLogger(this));
				    log.start();
				    cancel();
				}
			} catch (IOException e1) {
				// BuildTools could not start: the menu shows why, and a new update may begin.
				e1.printStackTrace();
				cancel();
				Listeners.updating = false;
				Listeners.updateinv = null;
				Menu.setItemInventory(inv, Material.WOOL, 14, "§c§lError", "§4" + e1.getMessage(), null, 13);
			}
		}
	}

}
