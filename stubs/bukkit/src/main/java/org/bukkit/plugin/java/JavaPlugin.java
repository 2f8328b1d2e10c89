// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private static final Map<Class<?>, JavaPlugin> instances = new ConcurrentHashMap<>();
	private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
	private Server server;
	private PluginDescriptionFile description;
	private File file;
	private ClassLoader loader;
	private FileConfiguration config;
	private boolean enabled;

	/** Called by the server once it has built the plug-in from its plugin.yml. */
	public final void init(Server server, PluginDescriptionFile description, File file, ClassLoader loader) {
		this.server = server;
		this.description = description;
		this.file = file;
		this.loader = loader;
		instances.put(getClass(), this);
		if (description.getCommands() == null) {
			return;
		}
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Map<String, Object> command = entry.getValue() == null ? Collections.<String, Object>emptyMap() : entry.getValue();
			Object aliases = command.get("aliases");
			List<String> names = new ArrayList<>();
			if (aliases instanceof List) {
				for (Object alias : (List<?>) aliases) {
					names.add(String.valueOf(alias));
				}
			} else if (aliases != null) {
				names.add(String.valueOf(aliases));
			}
			commands.put(entry.getKey().toLowerCase(), new PluginCommand(entry.getKey(), names,
					(String) command.getOrDefault("usage", "/" + entry.getKey()), (String) command.get("permission-message"), this));
		}
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		JavaPlugin plugin = instances.get(clazz);
		// Only a class whose instance went through init is found; Bukkit instead throws
		// IllegalArgumentException for a class its plug-in class loaders did not load.
		if (plugin == null) {
			throw new IllegalStateException("Cannot get plugin for " + clazz + " from a static initializer");
		}
		return clazz.cast(plugin);
	}

	public PluginCommand getCommand(String name) {
		// Only names declared in plugin.yml are keys; Bukkit's getCommand also finds a command by
		// one of its aliases.
		return commands.get(name.toLowerCase());
	}

	public List<PluginCommand> getCommands() {
		return new ArrayList<>(commands.values());
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public String getName() {
		return description.getName();
	}

	public File getFile() {
		return file;
	}

	public File getDataFolder() {
		return new File(file.getParentFile(), getName());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml afresh into a new configuration, with the jar's config.yml as its defaults. */
	public void reloadConfig() {
		File configFile = new File(getDataFolder(), "config.yml");
		try {
			config = configFile.exists() ? FileConfiguration.load(configFile) : new FileConfiguration();
			try (InputStream defaults = loader.getResourceAsStream("config.yml")) {
				if (defaults != null) {
					config.setDefaults(FileConfiguration.load(defaults));
				}
			}
		} catch (IOException e) {
			server.getLogger().error("Cannot load " + configFile, e);
			config = new FileConfiguration();
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(getDataFolder(), "config.yml"));
		} catch (IOException e) {
			server.getLogger().error("Could not save config to " + getDataFolder(), e);
		}
	}

	public void saveDefaultConfig() {
		File configFile = new File(getDataFolder(), "config.yml");
		if (configFile.exists()) {
			return;
		}
		try (InputStream in = loader.getResourceAsStream("config.yml")) {
			if (in == null) {
				throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
			}
			configFile.getParentFile().mkdirs();
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			server.getLogger().error("Could not save config.yml to " + configFile, e);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Public and overridable here; in Bukkit this method is protected and final.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
