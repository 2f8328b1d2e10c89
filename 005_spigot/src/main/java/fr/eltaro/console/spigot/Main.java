/*
 * Starts and stops the plugin. onEnable works in a set order: it registers the console command and
 * listener, sets the shared base path, creates the log and crash folders, hooks a PluginAppender
 * into the root log4j logger, opens BungeeCord messaging, loads and repairs the config, starts the
 * TPS and MonitorUpdater tasks and copies the license once. Static fields such as path, pcl, conf
 * and tasks are shared state for other classes, and onDisable undoes the logger hook.
 */
package fr.eltaro.console.spigot;

import fr.eltaro.console.Resources;
import fr.eltaro.console.commucator.SpigotCommunicator;
import fr.eltaro.console.spigot.commands.CommandConsole;
import fr.eltaro.console.spigot.functions.Chat;
import fr.eltaro.console.spigot.functions.PluginAppender;
import fr.eltaro.console.spigot.tasks.MonitorUpdater;
import fr.eltaro.console.spigot.tasks.TPS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin{
	public static String path;
	public static SpigotCommunicator pcl;
	public static FileConfiguration conf;
	/**
	 * Maps each checked config section to a sample value whose type is the one its children must
	 * have. fix finds the entry by stripping the child name off the full key. The map is built at
	 * construction, before onEnable.
	 */
	private Map<String, Object> values = getValues();
	public static List<BukkitRunnable> tasks = new ArrayList<>();
	public static Map<UUID, Exception> exceptions = new HashMap<UUID, Exception>();
	private Logger logger;
	private AbstractAppender appender;

	public void onEnable(){
		System.out.println(getLogo()+"Loading version "+getDescription().getVersion());
		getCommand("console").setExecutor(new CommandConsole());
		getCommand("console").setTabCompleter(new CommandConsole());
		getServer().getPluginManager().registerEvents(new Listeners(this), this);
		// Base folder for every file the plugin writes: the folder holding the plugin jar, passed
		// through Chat.replace and ended with a slash so sub-paths can be appended directly.
		path = getFile().getParentFile().getAbsolutePath();
		path = Chat.replace(path, "\\", "/") + "/";
		System.out.println(getLogo() + "Loading reader system...");

		File file = new File(path + "InGameConsole/logs");
		if(!file.exists()) file.mkdirs();

		file = new File(path + "InGameConsole/crashes");
		if(!file.exists()) file.mkdirs();

		System.out.println(getLogo()+"Binding console...");
		// The root log4j core logger hands each logged event to PluginAppender as well. The
		// appender is started before it is added, and onDisable removes and stops it.
		logger = (Logger) LogManager.getRootLogger();
		appender = new PluginAppender();
		appender.start();
		logger.addAppender(appender);

		System.out.println(getLogo()+"Binding bungeecord...");
		// A channel or BungeeCord failure is only printed, and enabling carries on. Commands are
		// taken on "Return" only behind a proxy (spigot.yml settings.bungeecord), since without
		// one any player's client could send on it.
		try {
			Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
			pcl = new SpigotCommunicator(this);
			if(getServer().spigot().getConfig().getBoolean("settings.bungeecord"))
				Bukkit.getMessenger().registerIncomingPluginChannel(this, "Return", pcl);
			pcl.sendToBungeeCord("servers", "t", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println(getLogo()+"Loading config file...");
		// Writes the bundled config.yml only when none exists, so an edited file is kept. The
		// bundled values stay as the defaults that fix falls back on.
		saveDefaultConfig();
		conf = getConfig();

		System.out.println(getLogo()+"Checking config...");
		String cpath = null;
		try {
			// getKeys(true) walks nested keys too, so every descendant of the section goes through
			// fix. A section holding a plain value gives null and lands in the catch, where cpath
			// names the section to create in its place.
			cpath = "times.refresh.integers";
			for(String key : conf.getConfigurationSection("times.refresh.integers").getKeys(true)) {
				fix("times.refresh.integers." + key, key);
			}
			cpath = "times.refresh.booleans";
			for(String key : conf.getConfigurationSection("times.refresh.booleans").getKeys(true)) {
				fix("times.refresh.booleans." + key, key);
			}
		}catch(Exception e) {
			conf.createSection(cpath);
		}
		System.out.println(getLogo()+"Loading tasks...");

		TPS tps = new TPS();
		tps.runTaskTimer(this, 0, 1);
		tasks.add(tps);
		// Runs off the main thread. Its period in ticks comes from times.refresh.integers.gui,
		// after fix has replaced a non-positive or non-integer value with the default.
		MonitorUpdater updater = new MonitorUpdater(conf.getBoolean("times.refresh.booleans.ram"),
				conf.getBoolean("times.refresh.booleans.ping"), conf.getBoolean("times.refresh.booleans.tps"));
		updater.runTaskTimerAsynchronously(this, 0, conf.getInt("times.refresh.integers.gui"));
		tasks.add(updater);

		try {
			file = new File(path + "InGameConsole/license.txt");
			// Copied only when absent, since Files.copy throws if the target already exists.
			// Try-with-resources closes the resource stream.
			if(!file.exists())
				try (InputStream license = Resources.getResource(Resources.path + "license.txt")) {
					Files.copy(license, file.toPath());
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onDisable(){
		System.out.println("Unloading logger...");
		// Needs onEnable to have reached the console binding, or logger and appender are still
		// null.
		logger.removeAppender(appender);
		appender.stop();
	}

	private Map<String, Object> getValues(){
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("times.refresh.integers", new Integer(0));
		values.put("times.loading", new Integer(0));
		values.put("times.refresh.booleans", new Boolean(true));
		return values;
	}
	
	public static String getLogo(){
		return "[InGameConsole] ";
	}

	/**
	 * Checks one key against the type its parent section expects and saves any repair at once.
	 * Example: key times.refresh.integers.gui with name gui gives parent times.refresh.integers,
	 * whose sample is an Integer, so 0, -5 or text is replaced by the bundled default. Under
	 * times.refresh.booleans, a non-boolean value is replaced the same way.
	 */
	private void fix(String key, String name){
		if(conf.isSet(key)){
			if(values.get(key.replace("."+name, "")) instanceof Integer){
				if(conf.isInt(key)){
					if(conf.getInt(key) <= 0){
						System.err.println(getLogo()+"'"+key+"' is a negative number! Fixing...");
						conf.set(key, conf.getDefaults().get(key));
						saveConfig();
					}
				}else{
					System.out.println(getLogo()+"'"+key+"' is not an integer! Fixing...");
					conf.set(key, conf.getDefaults().get(key));
					saveConfig();
				}
			}
			if(values.get(key.replace("."+name, "")) instanceof Boolean){
				if(!conf.isBoolean(key)){
					System.err.println(getLogo()+"'"+key+"' is not a boolean value! Fixing...");
					conf.set(key, conf.getDefaults().get(key));
					saveConfig();
				}
			}
		}else{
			System.err.println(getLogo()+"'"+key+"' is not set! Fixing...");
			// A missing key gets an empty section in its place before saving.
			conf.createSection(key);
			saveConfig();
		}
	}
}
