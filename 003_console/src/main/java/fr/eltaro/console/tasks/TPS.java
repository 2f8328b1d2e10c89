/*
 * Estimates ticks per second by counting runs within each wall-clock second.
 */
package fr.eltaro.console.tasks;

import org.bukkit.scheduler.BukkitRunnable;

public class TPS extends BukkitRunnable{

	  long sec;
	  long currentSec;
	  int ticks;
	  int delay;
	  public static double tps = 0;



	  public void run() {
	    sec = (System.currentTimeMillis() / 1000);

	    if (this.currentSec == sec) {
	      ticks += 1;
	    } else {
	      currentSec = sec;
	      // The first full count is taken as is; later ones are averaged with it, so 20 and 18
	      // give 19.0.
	      tps = (tps == 0 ? ticks : (tps + ticks) / 2);
	      tps = Math.rint(tps*100)/100;
	      ticks = 1;

	      delay += 1;
	      if(delay % 300 == 0){
	          delay = 0;
	       }
	    }
	}
}
