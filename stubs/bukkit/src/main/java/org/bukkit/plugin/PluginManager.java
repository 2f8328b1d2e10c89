// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Logger;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-ins the server loaded, and the @EventHandler methods of the listeners they registered. */
public class PluginManager {
	private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
	private final List<Object[]> handlers = new CopyOnWriteArrayList<>();
	private final Logger logger;

	public PluginManager(Logger logger) {
		this.logger = logger;
	}

	public JavaPlugin[] getPlugins() {
		return plugins.toArray(new JavaPlugin[0]);
	}

	public void addPlugin(JavaPlugin plugin) {
		plugins.add(plugin);
	}

	/**
	 * No enabled check and public methods only; Bukkit rejects a disabled plug-in and also finds
	 * non-public handlers.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				handlers.add(new Object[] {plugin, listener, method});
			}
		}
	}

	public void callEvent(Event event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[2];
			if (((JavaPlugin) handler[0]).isEnabled() && method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[1], event);
				} catch (ReflectiveOperationException e) {
					logger.error("Could not pass event " + event.getClass().getSimpleName() + " to "
							+ ((JavaPlugin) handler[0]).getName(), e.getCause() == null ? e : e.getCause());
				}
			}
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		logger.info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		try {
			plugin.setEnabled(false);
		} catch (Throwable e) {
			logger.error("Error occurred while disabling " + plugin.getName(), e);
		}
		// Drops only event handlers; Bukkit's disablePlugin also cancels the plug-in's tasks and
		// unregisters its channels.
		handlers.removeIf(handler -> handler[0] == plugin);
	}
}
