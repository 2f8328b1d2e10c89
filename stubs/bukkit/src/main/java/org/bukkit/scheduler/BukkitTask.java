// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.scheduler;

import java.util.concurrent.Future;

import org.bukkit.plugin.java.JavaPlugin;

/** One scheduled task: when it runs next, every how many ticks, and on which thread. */
public class BukkitTask {
	final int id;
	final JavaPlugin plugin;
	final Runnable runnable;
	final boolean async;
	final long period;
	long nextRun;
	Future<?> running;
	private volatile boolean cancelled;

	BukkitTask(int id, JavaPlugin plugin, Runnable runnable, boolean async, long nextRun, long period) {
		this.id = id;
		this.plugin = plugin;
		this.runnable = runnable;
		this.async = async;
		this.nextRun = nextRun;
		this.period = period;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}
}
