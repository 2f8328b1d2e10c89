/*
 * Refreshes live server readings in the Console Manager menu for each online player who has it
 * open. Each run fills slots 6, 7 and 8 of that menu with RAM use, ping and TPS. The constructor
 * flags decide, per reading, whether it is shown or replaced by a "Disabled" item with data 10.
 * For each reading, a quality number from CommandConsole picks both the item's data value and,
 * through colordata, the colour of its text. The value and data fields are shared scratch space
 * that each reading overwrites in turn.
 */
package fr.eltaro.console.spigot.tasks;

import fr.eltaro.console.spigot.commands.CommandConsole;
import fr.eltaro.console.spigot.functions.Menu;
import fr.eltaro.console.spigot.functions.Other;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MonitorUpdater extends BukkitRunnable{
	
	private List<Player> players;
	
	private int data = 0;
	private double value = 0;
	private boolean ram;
	private boolean showPing;
	private boolean tps;
	
	public MonitorUpdater(boolean ram, boolean ping, boolean tps) {
		this.ram = ram;
		this.showPing = ping;
		this.tps = tps;
	}
	
	public void run() {
		players = new ArrayList<>(Bukkit.getOnlinePlayers());
		for (Player player : players) {
			// The menu is recognised only by its exact top-inventory title.
			if (player.getOpenInventory().getTopInventory().getTitle().equals("§9§lConsole Manager")) {
				
				if (ram) {
					// The RAM percent, e.g. 4096M max and 1024M free gives 75.
					this.value = (double) (CommandConsole.getMaxMemory() - CommandConsole.getFreeMemory()) / CommandConsole.getMaxMemory() * 100;

					data = CommandConsole.getMemoryQuality((int) this.value);
					// 1048576 is the number of bytes in a mebibyte, so for example 3221225472
					// bytes used shows as 3072M.
					Menu.setItemInventory(player.getOpenInventory().getTopInventory(), Material.STAINED_CLAY, data, CommandConsole.colordata.get(data) + "§lRAM Used", CommandConsole.colordata.get(data) + "" + (int) this.value + "%;"  +  CommandConsole.colordata.get(data) + "" + ( CommandConsole.getMaxMemory()- CommandConsole.getFreeMemory())/1048576L +"M§e/" + CommandConsole.getMaxMemory()/1048576L + "M", null, 6);
				} else {
					Menu.setItemInventory(player.getOpenInventory().getTopInventory(), Material.STAINED_CLAY, 10, "§d§lRam Used", "§5Disabled", null, 6);
				}

				if (this.showPing) {
					
					this.value = Other.getPing();
					this.data = CommandConsole.getPingQuality(this.value);
					Menu.setItemInventory(player.getOpenInventory().getTopInventory(), Material.STAINED_GLASS, data, CommandConsole.colordata.get(data) + "§lPing", CommandConsole.colordata.get(data) + "" + this.value + "ms", null, 7);
				} else {
					Menu.setItemInventory(player.getOpenInventory().getTopInventory(), Material.STAINED_GLASS, 10, "§d§lPing", "§5Disabled", null, 7);
					
				}
				
				if (this.tps) {
					
					// This reads the static average kept by the TPS task. It stays 0 until that
					// task has counted a full second.
					this.value = TPS.tps;
					
					

					data = CommandConsole.getTPSQuality(this.value);
					Menu.setItemInventory(player.getOpenInventory().getTopInventory(), Material.WOOL, data, CommandConsole.colordata.get(data) + "§lTPS", CommandConsole.colordata.get(data) + "" + this.value +"§e/20", null, 8);
					
				
				
				} else {
					Menu.setItemInventory(player.getOpenInventory().getTopInventory(), Material.WOOL, 10, "§d§lTPS", "§5Disabled", null, 8);
					
				}
				
			}
			
		}
	}

}
