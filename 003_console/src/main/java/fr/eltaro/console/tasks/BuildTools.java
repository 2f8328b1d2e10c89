package fr.eltaro.console.tasks;

import fr.eltaro.console.Main;
import fr.eltaro.console.functions.FileF;
import fr.eltaro.console.functions.NetFile;

import java.io.IOException;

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
		            // backslashes for cmd.exe.
		            process = Runtime.getRuntime().exec("cmd.exe /c java -jar "+FileF.backPath(Main.path).replace("/", "\\")+"BuildTools.jar");
					System.out.println("Installing...");
					// The logger copies this.process in its constructor, so it must be built after
					// the process is assigned. Output is read on its own thread so the server
					// thread never blocks.
					Thread log = new Thread(new BuildToolsLogger(this));
					log.start();
					this.cancel();
				}
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		}
	}
	
}
