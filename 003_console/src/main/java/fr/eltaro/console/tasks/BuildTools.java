package fr.eltaro.console.tasks;

import fr.eltaro.console.Listeners;
import fr.eltaro.console.Main;
import fr.eltaro.console.functions.FileF;
import fr.eltaro.console.functions.Menu;
import fr.eltaro.console.functions.NetFile;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class BuildTools extends BukkitRunnable{
	public Process process = null;
	public Inventory inv;
	
	public BuildTools(Inventory inv){
		this.inv = inv;
	}
	
	public void run() {
		if (NetFile.downloaded == true){
			try {
				if (this.process == null){
		            // Starts the jar only once the download flag is set; the null check and
		            // cancel() keep a later run from starting a second process. Slashes become
		            // backslashes for cmd.exe. The jar path is one argument, and the error output
		            // joins the output that BuildToolsLogger reads, so no pipe fills up and stalls it.
		            process = new ProcessBuilder("cmd.exe", "/c", "java", "-jar", FileF.backPath(Main.path).replace("/", "\\")+"BuildTools.jar").redirectErrorStream(true).start();
					System.out.println("Installing...");
					// The logger copies this.process in its constructor, so it must be built after
					// the process is assigned. Output is read on its own thread so the server
					// thread never blocks.
					Thread log = new Thread(new BuildToolsLogger(this));
					log.start();
					this.cancel();
				}
	        } catch (IOException e) {
	            // BuildTools could not start: the menu shows why, and a new update may begin.
	            e.printStackTrace();
	            this.cancel();
	            Listeners.updating = false;
	            Menu.setItemInventory(inv, Material.WOOL, 14, "§c§lError", "§4"+e.getMessage(), null, 13);
	        }
		}
	}
	
}
