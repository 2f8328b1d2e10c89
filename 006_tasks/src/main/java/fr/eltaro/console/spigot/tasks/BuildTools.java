package fr.eltaro.console.spigot.tasks;

import fr.eltaro.console.spigot.Main;
import fr.eltaro.console.spigot.functions.FileF;
import fr.eltaro.console.spigot.functions.NetFile;

import java.io.IOException;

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
		// further runs, so each task launches only one process.
		if(NetFile.downloaded==true) {
			try {
				if(process==null) {
				    process = Runtime.getRuntime().exec("cmd.exe /c java -jar " + FileF.backPath(Main.path).replace("/", "\\") + "BuildTools.jar");
				    System.out.println("Installing...");
				    Thread log = new Thread(new BuildToolsLogger(this));
				    log.start();
				    cancel();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

}
