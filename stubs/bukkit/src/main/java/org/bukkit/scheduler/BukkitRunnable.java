// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public synchronized BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
		return task = Bukkit.getScheduler().schedule(plugin, this, false, delay, -1);
	}

	public synchronized BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
		return task = Bukkit.getScheduler().schedule(plugin, this, false, delay, period);
	}

	public synchronized BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
		return task = Bukkit.getScheduler().schedule(plugin, this, true, delay, period);
	}

	/** Stops further runs; a runnable that was never scheduled throws, as on the host. */
	public synchronized void cancel() {
		if (task == null) {
			throw new IllegalStateException("Not scheduled yet");
		}
		task.cancel();
	}
}
