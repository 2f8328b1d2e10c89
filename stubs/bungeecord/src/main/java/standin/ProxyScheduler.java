// Stand-in proxy: the scheduler that runs plug-in tasks on threads of their own.
package standin;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/** Runs repeating tasks; the members nothing calls are not offered. */
public class ProxyScheduler implements TaskScheduler {
	private final ScheduledExecutorService threads = Executors.newScheduledThreadPool(4, runnable -> {
		Thread thread = new Thread(runnable, "Plugin task");
		thread.setDaemon(true);
		return thread;
	});
	private final AtomicInteger ids = new AtomicInteger();

	private final class Task implements ScheduledTask {
		private final int id = ids.incrementAndGet();
		private final Plugin owner;
		private final Runnable task;

		Task(Plugin owner, Runnable task) {
			this.owner = owner;
			this.task = task;
		}

		/**
		 * Throws, where BungeeCord's task gives its id; getOwner, getTask and cancel likewise
		 * throw here.
		 */
		public int getId() {
			throw new UnsupportedOperationException("Not offered by the stand-in proxy");
		}

		public Plugin getOwner() {
			throw new UnsupportedOperationException("Not offered by the stand-in proxy");
		}

		public Runnable getTask() {
			throw new UnsupportedOperationException("Not offered by the stand-in proxy");
		}

		public void cancel() {
			throw new UnsupportedOperationException("Not offered by the stand-in proxy");
		}

		void run() {
			try {
				task.run();
			} catch (Throwable e) {
				owner.getLogger().log(java.util.logging.Level.WARNING, "Task " + id + " encountered an exception", e);
			}
		}
	}

	@Override
	public void cancel(int id) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public void cancel(ScheduledTask task) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public int cancel(Plugin plugin) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	/**
	 * Throws, where BungeeCord runs the task at once on another thread.
	 */
	@Override
	public ScheduledTask runAsync(Plugin owner, Runnable task) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	/**
	 * Throws; only the repeating schedule below runs tasks here.
	 */
	@Override
	public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
		Task scheduled = new Task(owner, task);
		threads.scheduleWithFixedDelay(scheduled::run, delay, period, unit);
		return scheduled;
	}

	@Override
	public Unsafe unsafe() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}
}
