/*
 * Counts down a timings report for one player with a boss bar. Each run lowers time by one,
 * starting from the configured total in times.loading.timings. At zero it runs "timings paste" and
 * "timings off", removes the bar, drops the player from inProgress and cancels itself.
 */
package fr.eltaro.console.spigot.tasks;

import fr.eltaro.console.spigot.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Timings extends BukkitRunnable{
	
	/**
	 * Players whose countdown is running; the list is shared by every instance.
	 */
	public static List<Player> inProgress = new ArrayList<>();
	
	private Player player;
	
	private int time = Main.conf.getInt("times.loading.timings");
	
	private BossBar bar;
	
	public Timings(Player player) {
		this.player = player;
	}
	
	public void run() {
		
		// First run only, while time still equals the configured total: create the bar and
		// register the player in inProgress.
		if (time == Main.conf.getInt("times.loading.timings")) {
	    	bar =  Bukkit.createBossBar("§9Timings: §e180 seconds §9remaining", BarColor.BLUE, BarStyle.SOLID, BarFlag.DARKEN_SKY);
	    	bar.removeFlag(BarFlag.DARKEN_SKY);
	    	bar.addPlayer(player);
	    	bar.setVisible(true);
	    	inProgress.add(player);
		}
		
		if (time == 0) {
			
			player.performCommand("timings paste");
			player.performCommand("timings off");
			bar.removeAll();
			inProgress.remove(player);
			this.cancel();
			return;
			
		}
		
		// The bar shows the fraction of time elapsed, so for example a total of 180 with 45 left
		// gives 0.75.
		bar.setProgress((double) (Main.conf.getInt("times.loading.timings") - time) / Main.conf.getInt("times.loading.timings"));
		bar.setTitle("§9Timings: §e§l" + time + "§e seconds §9remaining");
		
		
		
		time --;
	}

}
