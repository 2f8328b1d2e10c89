// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Logger;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks on ticks: sync tasks on the tick's own thread, async tasks on threads of their own.
 * Delays and periods count in ticks; a period of 0 counts as 1.
 */
public class BukkitScheduler {
	private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
	private final AtomicInteger ids = new AtomicInteger(1);
	private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "Craft Scheduler Thread - " + ids.get());
		thread.setDaemon(true);
		return thread;
	});
	private final Logger logger;
	private volatile long currentTick;

	public BukkitScheduler(Logger logger) {
		this.logger = logger;
	}

	public BukkitTask schedule(JavaPlugin plugin, Runnable runnable, boolean async, long delay, long period) {
		BukkitTask task = new BukkitTask(ids.getAndIncrement(), plugin, runnable, async, currentTick + Math.max(delay, 0),
				period == 0 ? 1 : period);
		tasks.add(task);
		return task;
	}

	/** Runs the task once, on the main thread at the next tick. */
	public BukkitTask runTask(JavaPlugin plugin, Runnable runnable) {
		return schedule(plugin, runnable, false, 0, -1);
	}

	public long getCurrentTick() {
		return currentTick;
	}

	/** One tick: every task that is due runs; with waitAsync the tick also waits for the async runs it started. */
	public void tick(boolean waitAsync) {
		currentTick++;
		List<Future<?>> started = new ArrayList<>();
		for (BukkitTask task : tasks) {
			if (task.isCancelled()) {
				tasks.remove(task);
				continue;
			}
			if (task.nextRun > currentTick) {
				continue;
			}
			if (!task.async) {
				run(task);
			} else if (task.running == null || task.running.isDone()) {
				task.running = threads.submit(() -> run(task));
				started.add(task.running);
			}
			if (task.period < 0) {
				tasks.remove(task);
			} else {
				task.nextRun = currentTick + task.period;
			}
		}
		if (waitAsync) {
			for (Future<?> future : started) {
				try {
					future.get();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (ExecutionException e) {
					logger.warn("An async task failed", e.getCause());
				}
			}
		}
	}

	private void run(BukkitTask task) {
		try {
			task.runnable.run();
		} catch (Throwable e) {
			logger.warn("Task #" + task.id + " for " + task.plugin.getName() + " v" + task.plugin.getDescription().getVersion()
					+ " generated an exception", e);
		}
	}

	public void cancelTasks(JavaPlugin plugin) {
		for (BukkitTask task : tasks) {
			if (task.plugin == plugin) {
				task.cancel();
			}
		}
	}
}
