package fr.eltaro.console.spigot.buildtools;

import fr.eltaro.console.spigot.functions.NetFile;

import java.io.IOException;

import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeats until NetFile.downloaded is set, then starts BuildTools once and cancels itself.
 */
public class BuildTools extends BukkitRunnable {
	
	public Process process = null;
	public Inventory inv;
	private OperatingSystem os;
	public Version v;
	
	public BuildTools(Inventory inv, OperatingSystem os, Version v) {
		this.inv = inv;
		this.os = os;
		this.v = v;
	}
	
	@Override
	public void run() {
		if(NetFile.downloaded) {
			try {
				if(process == null) {
					// The revision comes from the constant name, e.g. V1_12_2 gives "1.12.2" and
					// LATEST stays "LATEST".
					process = Runtime.getRuntime().exec(os.getCmd()+" --rev "+v.name().replace("V", "").replace("_", "."));
					System.out.println("Installing...");
					// BuildToolsLogger copies process in its constructor, so it must be created
					// after the assignment above.
					Thread log = new Thread(new BuildToolsLogger(this));
					log.start();
					cancel();
				}
			}catch (IOException e1) {e1.printStackTrace();}
		}
	}
}
