// Stand-in proxy: the scheduler that runs plug-in tasks on threads of their own.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class ProxyScheduler implements TaskScheduler {
	private final ScheduledExecutorService threads = Executors.newScheduledThreadPool(4, runnable -> {
		Thread thread = new Thread(runnable, "Plugin task");
		thread.setDaemon(true);
		return thread;
	});
	private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
	private final AtomicInteger ids = new AtomicInteger();

	private final class Task implements ScheduledTask {
		private final int id = ids.incrementAndGet();
		private final Plugin owner;
		private final Runnable task;
		private ScheduledFuture<?> future;

		Task(Plugin owner, Runnable task) {
			this.owner = owner;
			this.task = task;
		}

		public int getId() {
			return id;
		}

		public Plugin getOwner() {
			return owner;
		}

		public Runnable getTask() {
			return task;
		}

		public void cancel() {
			future.cancel(false);
			tasks.remove(id);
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
		Task task = tasks.get(id);
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public void cancel(ScheduledTask task) {
		task.cancel();
	}

	@Override
	public int cancel(Plugin plugin) {
		int cancelled = 0;
		for (Task task : tasks.values()) {
			if (task.owner == plugin) {
				task.cancel();
				cancelled++;
			}
		}
		return cancelled;
	}

	@Override
	public ScheduledTask runAsync(Plugin owner, Runnable task) {
		return schedule(owner, task, 0, TimeUnit.MILLISECONDS);
	}

	@Override
	public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
		Task scheduled = new Task(owner, task);
		tasks.put(scheduled.id, scheduled);
		scheduled.future = threads.schedule(() -> {
			scheduled.run();
			tasks.remove(scheduled.id);
		}, delay, unit);
		return scheduled;
	}

	@Override
	public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
		Task scheduled = new Task(owner, task);
		tasks.put(scheduled.id, scheduled);
		scheduled.future = threads.scheduleWithFixedDelay(scheduled::run, delay, period, unit);
		return scheduled;
	}

	@Override
	public Unsafe unsafe() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}
}
