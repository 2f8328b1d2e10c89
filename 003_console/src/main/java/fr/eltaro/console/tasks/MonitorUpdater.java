/*
 * Refreshes the live gauges of the Console Manager menu for every online player who has it open:
 * slot 6 gets RAM use, slot 7 ping and slot 8 TPS. For each gauge, a quality method turns the
 * value into a data number that picks the item variant and, through colordata, the text colour.
 * The fields data and value are reused by all three steps.
 */
package fr.eltaro.console.tasks;

import fr.eltaro.console.commands.CommandConsole;
import fr.eltaro.console.functions.Menu;
import fr.eltaro.console.functions.Other;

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
	
	public void run(){
		this.players = new ArrayList<Player>(Bukkit.getOnlinePlayers());
		for (Player player : players){
			if (player.getOpenInventory().getTopInventory().getTitle().equals("§9§lConsole Manager")){
				//Change ram usage
				value = (double)(CommandConsole.getMaxMemory()-CommandConsole.getFreeMemory())/CommandConsole.getMaxMemory()*100;
				data = CommandConsole.getMemoryQuality((int)value);
				Menu.setItemInventory(player.getOpenInventory().getTopInventory(), Material.STAINED_CLAY, data,
						CommandConsole.colordata.get(data)+"§lRAM Used", CommandConsole.colordata.get(data)+(int)value+"%;"+
				                CommandConsole.colordata.get(data)+((CommandConsole.getMaxMemory()-CommandConsole.getFreeMemory()))/ 1048576L + "M§e/" + CommandConsole.getMaxMemory()/ 1048576L + "M"
						, null, 6);
				
				//Change ping
				value = Other.getPing();
				data = CommandConsole.getPingQuality(value);
				Menu.setItemInventory(player.getOpenInventory().getTopInventory(), Material.STAINED_GLASS, data, 
						CommandConsole.colordata.get(data)+"§lPing", CommandConsole.colordata.get(data)+value+"ms",
						null, 7);
				
				//Change TPS
				value = TPS.tps;
				data = CommandConsole.getTPSQuality(value);
				Menu.setItemInventory(player.getOpenInventory().getTopInventory(), Material.WOOL, data,
						CommandConsole.colordata.get(data)+"§lTPS", CommandConsole.colordata.get(data)+value+"§e/20",
						null, 8);
			}
		}
	}
}
