// Stand-in for the Bukkit/Spigot 1.12 server: the members this project calls, doing the host's work.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import standin.HostPlayer;
import standin.Link;

public class Server {
	private final File folder;
	private final Logger logger = LogManager.getLogger("Minecraft");
	private final Properties properties = new Properties();
	/**
	 * Operators and whitelisted names are held only in memory here and are lost at shutdown; the
	 * real server stores them in ops.json and whitelist.json.
	 */
	private final Set<String> operators = Collections.synchronizedSet(new TreeSet<>(String.CASE_INSENSITIVE_ORDER));
	private final Set<String> whitelist = Collections.synchronizedSet(new TreeSet<>(String.CASE_INSENSITIVE_ORDER));
	private final List<HostPlayer> players = new CopyOnWriteArrayList<>();
	private final PluginManager pluginManager = new PluginManager(logger);
	private final Messenger messenger = new Messenger();
	private final BukkitScheduler scheduler = new BukkitScheduler(logger);
	private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
	private final List<Long> tickTimes = new CopyOnWriteArrayList<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			logger.info(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};
	private final Spigot spigot = new Spigot();
	private FileConfiguration spigotConfig = new FileConfiguration();
	private Link link;
	private volatile boolean running = true;
	private long debugStartTick = -1;
	private long debugStartTime;
	private long timingsStartTick = -1;
	private long timingsStartTime;

	/** Reads server.properties in the folder, writing the defaults first where it has none. */
	public Server(File folder) throws IOException {
		this.folder = folder;
		File file = new File(folder, "server.properties");
		if (!file.exists()) {
			properties.setProperty("server-name", "Unknown Server");
			properties.setProperty("max-players", "20");
			properties.setProperty("online-mode", "true");
			properties.setProperty("white-list", "false");
			properties.setProperty("allow-nether", "true");
			properties.setProperty("allow-end", "true");
			properties.setProperty("allow-flight", "false");
			saveProperties();
		}
		try (InputStream in = Files.newInputStream(file.toPath())) {
			properties.load(in);
		}
		File spigotFile = new File(folder, "spigot.yml");
		if (!spigotFile.exists()) {
			spigotConfig.set("settings.bungeecord", false);
			spigotConfig.save(spigotFile);
		}
		spigotConfig = FileConfiguration.load(spigotFile);
	}

	/** Spigot's part of the server: spigot.yml as read at start (settings.bungeecord: behind a proxy). */
	public class Spigot {
		public FileConfiguration getConfig() {
			return spigotConfig;
		}
	}

	public Spigot spigot() {
		return spigot;
	}

	private void saveProperties() throws IOException {
		try (OutputStream out = Files.newOutputStream(new File(folder, "server.properties").toPath())) {
			properties.store(out, "Minecraft server properties");
		}
	}

	public File getWorldContainer() {
		return folder;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public String getBukkitVersion() {
		return "1.12.2-R0.1-SNAPSHOT";
	}

	public String getServerName() {
		return properties.getProperty("server-name", "Unknown Server");
	}

	public int getMaxPlayers() {
		return Integer.parseInt(properties.getProperty("max-players", "20").trim());
	}

	public boolean getOnlineMode() {
		return Boolean.parseBoolean(properties.getProperty("online-mode", "true"));
	}

	public boolean getAllowNether() {
		return Boolean.parseBoolean(properties.getProperty("allow-nether", "true"));
	}

	public boolean getAllowEnd() {
		return Boolean.parseBoolean(properties.getProperty("allow-end", "true"));
	}

	public boolean getAllowFlight() {
		return Boolean.parseBoolean(properties.getProperty("allow-flight", "false"));
	}

	public boolean hasWhitelist() {
		return Boolean.parseBoolean(properties.getProperty("white-list", "false"));
	}

	public void setWhitelist(boolean value) {
		properties.setProperty("white-list", String.valueOf(value));
	}

	/**
	 * Does nothing in this stub; Bukkit's reloadWhitelist reads the whitelist again from disk.
	 */
	public void reloadWhitelist() {
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(new ArrayList<>(players));
	}

	public void addPlayer(HostPlayer player) {
		players.add(player);
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		for (HostPlayer player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return new OfflinePlayer() {
			public String getName() {
				return name;
			}

			public UUID getUniqueId() {
				return HostPlayer.offlineId(name);
			}

			public boolean isOp() {
				return operators.contains(name);
			}

			public void setOp(boolean op) {
				setOperator(name, op);
			}

			public void setWhitelisted(boolean value) {
				Server.this.setWhitelisted(name, value);
			}
		};
	}

	public boolean isOperator(String name) {
		return operators.contains(name);
	}

	public void setOperator(String name, boolean op) {
		if (op) {
			operators.add(name);
		} else {
			operators.remove(name);
		}
	}

	public void setWhitelisted(String name, boolean value) {
		if (value) {
			whitelist.add(name);
		} else {
			whitelist.remove(name);
		}
	}

	public Set<OfflinePlayer> getOperators() {
		return offline(operators);
	}

	public Set<OfflinePlayer> getWhitelistedPlayers() {
		return offline(whitelist);
	}

	private Set<OfflinePlayer> offline(Set<String> names) {
		Set<OfflinePlayer> found = new LinkedHashSet<>();
		for (String name : new ArrayList<>(names)) {
			found.add(getOfflinePlayer(name));
		}
		return found;
	}

	/**
	 * The holder argument is not passed on here, whereas in Bukkit the created inventory reports
	 * it as its holder.
	 */
	public Inventory createInventory(InventoryHolder holder, int size, String title) {
		if (size % 9 != 0 || size <= 0 || size > 54) {
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
		}
		return new Inventory(size, title);
	}

	/**
	 * The holder is dropped here as well, unlike Bukkit, where it becomes the inventory's holder.
	 */
	public Inventory createInventory(InventoryHolder holder, InventoryType type, String title) {
		return new Inventory(type.getDefaultSize(), title);
	}

	public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
		return new BossBar(title, color, style, flags);
	}

	public int broadcastMessage(String message) {
		logger.info(message);
		for (HostPlayer player : players) {
			player.sendMessage(message);
		}
		return players.size();
	}

	public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
		for (HostPlayer player : players) {
			player.sendPluginMessage(source, channel, message);
		}
	}

	/** Sends a plug-in message to the proxy over the link, when a proxy is linked. */
	public void sendToLink(String channel, byte[] message) {
		if (link != null) {
			link.send(channel, message);
		}
	}

	/** Accepts the stand-in proxy on this loopback port; its messages reach the channel listeners with the online player. */
	public void openLink(int port) throws IOException {
		link = new Link(port, (channel, data) -> runOnMainThread(() -> {
			if (!players.isEmpty()) {
				messenger.dispatchIncomingMessage(players.get(0), channel, data);
			}
		}), logger);
	}

	public void runOnMainThread(Runnable work) {
		pending.add(work);
	}

	/** Builds the plug-in that the plugin.yml of this loader names, as the server does for a jar in plugins/. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(ClassLoader loader, File jar) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			if (in == null) {
				throw new IOException(jar + " does not contain plugin.yml");
			}
			description = new PluginDescriptionFile((Map<String, Object>) new Yaml().load(in));
		}
		logger.info("[" + description.getName() + "] Loading " + description.getName() + " v" + description.getVersion());
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, jar, loader);
		pluginManager.addPlugin(plugin);
		return plugin;
	}

	public void enablePlugin(JavaPlugin plugin) {
		logger.info("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		try {
			plugin.setEnabled(true);
		} catch (Throwable e) {
			logger.error("Error occurred while enabling " + plugin.getName() + " (Is it up to date?)", e);
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		pluginManager.disablePlugin(plugin);
		scheduler.cancelTasks(plugin);
	}

	/** One tick: the work queued for the main thread, then the scheduler. */
	public void tick(boolean waitAsync) {
		tickTimes.add(System.nanoTime());
		if (tickTimes.size() > 100) {
			tickTimes.remove(0);
		}
		Runnable work;
		while ((work = pending.poll()) != null) {
			work.run();
		}
		scheduler.tick(waitAsync);
	}

	public boolean isRunning() {
		return running;
	}

	public double getTps() {
		if (tickTimes.size() < 2) {
			return 20;
		}
		double seconds = (tickTimes.get(tickTimes.size() - 1) - tickTimes.get(0)) / 1e9;
		return Math.min(20, Math.round((tickTimes.size() - 1) / seconds * 100) / 100.0);
	}

	public PluginCommand getPluginCommand(String label) {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			for (PluginCommand command : plugin.getCommands()) {
				for (String name : names(command)) {
					if (label.equalsIgnoreCase(name) || label.equalsIgnoreCase(plugin.getName() + ":" + name)) {
						return command;
					}
				}
			}
		}
		return null;
	}

	private static List<String> names(PluginCommand command) {
		List<String> names = new ArrayList<>(command.getAliases());
		names.add(0, command.getName());
		return names;
	}

	/** Runs a command line (no leading slash) for the sender: a plug-in's command, or the host's own. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] parts = commandLine.trim().split(" ");
		String label = parts[0];
		String[] args = new String[parts.length - 1];
		System.arraycopy(parts, 1, args, 0, args.length);
		PluginCommand command = getPluginCommand(label);
		if (command != null) {
			try {
				if (!command.getExecutor().onCommand(sender, command, label, args) && !command.getUsage().isEmpty()) {
					for (String line : command.getUsage().replace("<command>", label).split("\n")) {
						sender.sendMessage(line);
					}
				}
			} catch (Throwable e) {
				logger.error("Unhandled exception executing command '" + label + "' in plugin " + command.getPlugin().getName(), e);
				sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
			}
			return true;
		}
		// Only say, tps, stop, restart, debug and timings are handled here, and anything else is
		// reported as unknown; the real server has many more built-in commands.
		String host = label.toLowerCase().replaceFirst("^(minecraft|bukkit|spigot):", "");
		if (host.equals("say") && args.length > 0) {
			broadcastMessage("[" + (sender == console ? "Server" : sender.getName()) + "] " + String.join(" ", args));
		} else if (host.equals("tps")) {
			// One figure, taken over at most the last 100 ticks, is shown three times; Spigot
			// reports separate 1, 5 and 15 minute averages.
			String tps = "§a" + getTps();
			sender.sendMessage("§6TPS from last 1m, 5m, 15m: " + tps + ", " + tps + ", " + tps);
		} else if (host.equals("stop")) {
			sender.sendMessage("Stopping the server");
			running = false;
		} else if (host.equals("restart")) {
			// Always takes the no-script path and stops; Spigot runs the restart script named in
			// spigot.yml when that script exists.
			logger.info("Startup script './start.sh' does not exist! Stopping server.");
			running = false;
		} else if (host.equals("debug") && args.length > 0 && args[0].equals("start")) {
			debugStartTick = scheduler.getCurrentTick();
			debugStartTime = System.currentTimeMillis();
			sender.sendMessage("Started debug profiling");
		} else if (host.equals("debug") && args.length > 0 && args[0].equals("stop") && debugStartTick >= 0) {
			writeDebugResults(sender);
		} else if (host.equals("timings") && args.length > 0 && args[0].equals("on")) {
			timingsStartTick = scheduler.getCurrentTick();
			timingsStartTime = System.currentTimeMillis();
			sender.sendMessage("Enabled Timings & Reset");
		} else if (host.equals("timings") && args.length > 0 && timingsStartTick < 0) {
			sender.sendMessage("Please enable timings by typing /timings on");
		} else if (host.equals("timings") && args.length > 0 && args[0].equals("off")) {
			timingsStartTick = -1;
			sender.sendMessage("Disabled Timings");
		} else if (host.equals("timings") && args.length > 0 && args[0].equals("paste")) {
			long millis = Math.max(1, System.currentTimeMillis() - timingsStartTime);
			File file = report("timings/timings-", "---- Timings Report ----", millis, scheduler.getCurrentTick() - timingsStartTick);
			sender.sendMessage("Timings report written to " + file.getPath());
		} else {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return true;
	}

	private void writeDebugResults(CommandSender sender) {
		long millis = Math.max(1, System.currentTimeMillis() - debugStartTime);
		long ticks = scheduler.getCurrentTick() - debugStartTick;
		debugStartTick = -1;
		report("debug/profile-results-", "---- Minecraft Profiler Results ----", millis, ticks);
		sender.sendMessage("Stopped debug profiling after " + millis / 1000.0 + " seconds (" + ticks + " ticks)");
	}

	/** Writes what was measured (time, ticks, TPS) to the named file stamped with the current second. */
	private File report(String name, String title, long millis, long ticks) {
		File file = new File(folder, name + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".txt");
		List<String> lines = new ArrayList<>();
		lines.add(title);
		lines.add("Time span: " + millis + " ms");
		lines.add("Tick span: " + ticks + " ticks");
		lines.add(String.format("// This is approximately %.2f ticks per second. It should be 20 ticks per second", ticks * 1000.0 / millis));
		lines.add("TPS: " + getTps());
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			logger.error("Could not save " + file, e);
		}
		return file;
	}

	/** Disables every plug-in and closes the link. */
	public void shutdown() {
		running = false;
		logger.info("Stopping server");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			if (plugin.isEnabled()) {
				disablePlugin(plugin);
			}
		}
		if (link != null) {
			link.close();
		}
	}
}
