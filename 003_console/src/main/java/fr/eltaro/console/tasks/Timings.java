/*
 * Shows a player a boss bar countdown over 180 runs, then pastes the timings report and turns
 * timings off. inProgress lists the players whose countdown is under way.
 */
package fr.eltaro.console.tasks;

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
	public static List<Player> inProgress = new ArrayList<Player>();
	private Player player;
	private int time = 180;
	private BossBar bar;
	
	public Timings(Player player){
		this.player = player;
	}
	
	public void run() {
		// Only on the first run: builds the bar and registers the player.
		if (this.time==180){
			bar = Bukkit.createBossBar("§9Timings: §e180 seconds §9remaining", BarColor.BLUE, BarStyle.SOLID, new BarFlag[] {BarFlag.DARKEN_SKY});
			bar.removeFlag(BarFlag.DARKEN_SKY);
			bar.addPlayer(this.player);
			bar.setVisible(true);
			inProgress.add(this.player);
		}
		// The countdown ends here; the report is pasted before timings are turned off, then the
		// bar and the entry in inProgress are removed.
		if (this.time == 0){
			player.performCommand("timings paste");
			player.performCommand("timings off");
			bar.removeAll();
			inProgress.remove(this.player);
			this.cancel();
			return;
		}
		// The bar fills as time falls, so 90 left gives (180-90)/180 = 0.5.
		bar.setProgress((180-(double)this.time)/180);
		bar.setTitle("§9Tmings: §e§l"+this.time+"§e seconds §9remaining");
		// Time is decremented after the title is set, so the last number shown is 1.
		this.time--;
	}
}
