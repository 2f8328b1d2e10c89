/*
 * Estimates ticks per second by counting how many times it runs within each wall-clock second.
 */
package fr.eltaro.console.spigot.tasks;

import org.bukkit.scheduler.BukkitRunnable;

public class TPS extends BukkitRunnable {
    long sec;
    long currentSec;
    int ticks;
    int delay;

    public static double tps = 0;

    public void run() {

        sec = (System.currentTimeMillis() / 1000);

        if (currentSec == sec) {
            ticks++;
        }else {
            currentSec = sec;
            // The new count is averaged with the previous estimate, so for example 18 then 20
            // gives 19. A zero estimate is replaced outright by the count.
            tps = (tps == 0 ? ticks : ((tps + ticks) / 2));
            tps = Math.rint(tps * 100D) / 100D;
            // The count restarts at 1 because the run that opened the new second counts toward it.
            ticks = 1;
            if (++delay % 300 == 0) {
                delay = 0;
            }
        }
    }
}
