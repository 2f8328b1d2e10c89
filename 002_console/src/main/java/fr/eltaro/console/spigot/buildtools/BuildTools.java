package fr.eltaro.console.spigot.buildtools;

import fr.eltaro.console.spigot.Listeners;
import fr.eltaro.console.spigot.functions.Menu;
import fr.eltaro.console.spigot.functions.NetFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeats until NetFile.downloaded is set, then starts BuildTools once and cancels itself.
 */
public class BuildTools extends BukkitRunnable {
	
	public Process process = null;
	public Inventory inv;
	private OperatingSystem os;
	public Version version;
	
	public BuildTools(Inventory inv, OperatingSystem os, Version version) {
		this.inv = inv;
		this.os = os;
		this.version = version;
	}
	
	@Override
	public void run() {
		if(NetFile.downloaded) {
			try {
				if(process == null) {
					// The revision comes from the constant name, e.g. V1_12_2 gives "1.12.2" and
					// LATEST stays "LATEST". The error output joins the output that
					// BuildToolsLogger reads, so neither pipe fills up and stalls BuildTools.
					List<String> cmd = new ArrayList<>(Arrays.asList(os.getCmd()));
					cmd.addAll(Arrays.asList("--rev", version.name().replace("V", "").replace("_", ".")));
					process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
					System.out.println("Installing...");
					// BuildToolsLogger copies process in its constructor, so it must be created
					// after the assignment above.
					Thread log = new Thread(new BuildToolsLogger(this));
					log.start();
					cancel();
				}
			}catch (IOException e1) {
				// BuildTools could not start: the menu shows why, and a new update may begin.
				e1.printStackTrace();
				cancel();
				Listeners.updating = false;
				Listeners.updateinv = null;
				Menu.setItemInventory(inv, Material.WOOL, 14, "§c§lError", "§4"+e1.getMessage(), null, 13);
			}
		}
	}
}
