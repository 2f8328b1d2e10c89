package fr.eltaro.console.spigot;

import fr.eltaro.console.Resources;
import fr.eltaro.console.commucator.SpigotCommunicator;
import fr.eltaro.console.spigot.commands.CommandConsole;
import fr.eltaro.console.spigot.functions.Chat;
import fr.eltaro.console.spigot.tasks.ChatConsole;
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

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {
	
	public static String path;
	public static SpigotCommunicator pcl;
	public static FileConfiguration conf;
	
	private Map<String, Object> values;
	public static List<BukkitRunnable> tasks = new ArrayList<>();

	public Main() {
		this.values = getValues();
	}
	
	@Override
	public void onEnable() {
		System.out.println(getLogo()+"Loading version "+getDescription().getVersion());
		
		getCommand("console").setExecutor(new CommandConsole());
		getServer().getPluginManager().registerEvents(new Listeners(this), this);
		
		// Directory holding the plugin jar, with backslashes turned into forward slashes and "/"
		// appended. OperatingSystem reads this field when its constants are first built, so that
		// enum must not load before this line runs.
		path = getFile().getParentFile().getAbsolutePath();
		path = Chat.replace(path, "\\", "/")+"/";
		
		System.out.println(getLogo()+"Loading reader system...");
		File file = new File(path+"InGameConsole/logs");
		if(!file.exists()) {
			file.mkdirs();
		}
		file = new File(path+"InGameConsole/crashes");
		if(!file.exists()) {
			file.mkdirs();
		}
		
		System.out.println(getLogo()+"Binding bungeecord...");
		// Any failure here is only printed and startup goes on, so pcl may stay null. Commands
		// are taken on "Return" only behind a proxy (spigot.yml settings.bungeecord), since
		// without one any player's client could send on it.
		try {
			Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
			pcl = new SpigotCommunicator(this);
			if(getServer().spigot().getConfig().getBoolean("settings.bungeecord"))
				this.getServer().getMessenger().registerIncomingPluginChannel(this, "Return",pcl);
			
			pcl.sendToBungeeCord("servers", "t","");
		}catch (Exception e) {e.printStackTrace();}
		
		System.out.println(getLogo()+"Loading config file...");
		// Writes the bundled config only when none exists. getDefaults in fix relies on those
		// bundled values.
		saveDefaultConfig();
		conf = getConfig();
		
		System.out.println(getLogo()+"Checking config...");
		String cpath = null;
		try {
			// getKeys(true) also returns nested keys. A section holding a plain value makes
			// getConfigurationSection return null, which lands in the catch, where cpath names
			// the section to create in its place.
			cpath = "times.refresh.integers";
			for(String c : conf.getConfigurationSection("times.refresh.integers").getKeys(true)) {
				String key = "times.refresh.integers."+c;
				fix(key, c);
			}
			cpath = "times.refresh.booleans";
			for(String c : conf.getConfigurationSection("times.refresh.booleans").getKeys(true)) {
				String key = "times.refresh.booleans."+c;
				fix(key, c);
			}
		}catch (Exception e) {
			conf.createSection(cpath);
		}
		
		System.out.println(getLogo()+"Loading tasks...");
		ChatConsole console = new ChatConsole();
		console.runTaskTimerAsynchronously(this, 0, conf.getInt("times.refresh.integers.chat"));
		tasks.add(console);
		
		TPS tps = new TPS();
		// Runs on the main thread every tick, unlike the two asynchronous tasks.
		tps.runTaskTimer(this, 0, 1L);
		tasks.add(tps);
		
		MonitorUpdater updater = new MonitorUpdater(conf.getBoolean("times.refresh.booleans.ram"), conf.getBoolean("times.refresh.booleans.ping"), conf.getBoolean("times.refresh.booleans.tps"));
		updater.runTaskTimerAsynchronously(this, 0, conf.getInt("times.refresh.integers.gui"));
		tasks.add(updater);
		
		try {
			// The license is copied once, and an existing file is kept.
			file = new File(path+"InGameConsole/license.txt");
			if(!file.exists()) {
				try (InputStream license = Resources.getResource(Resources.path+"license.txt")) {
					Files.copy(license, file.toPath());
				}
			}
		}catch (IOException e) {e.printStackTrace();}
	}
	
	/**
	 * Keys are parent sections. Only the runtime type of each value matters, since fix tests it
	 * with instanceof.
	 */
	private Map<String, Object> getValues() {
		Map<String, Object> values = new HashMap<>();
		values.put("times.refresh.integers", new Integer(0));
		values.put("times.loading", new Integer(0));
		values.put("times.refresh.booleans", new Boolean(true));
		return values;
	}
	
	public static String getLogo() {
		return "[InGameConsole] ";
	}
	
	/**
	 * Checks one key and saves after each repair. The parent section is found by removing
	 * "."+name, e.g. "times.refresh.integers.chat" with "chat" gives "times.refresh.integers".
	 * That parent's type in values picks the check. replace removes every match, not only the
	 * suffix.
	 */
	private void fix(String initialpath, String name) {
		if(conf.isSet(initialpath)) {
			if(values.get(initialpath.replace("."+name, "")) instanceof Integer) {
				if(conf.isInt(initialpath)) {
					// Zero fails this test as well, so integer settings must be at least 1.
					if(!(conf.getInt(initialpath) > 0)) {
						System.err.println(getLogo()+"'"+initialpath+"' is a negative number! Fixing...");
						conf.set(initialpath, conf.getDefaults().get(initialpath));
						saveConfig();
					}
				}else {
					System.out.println(getLogo()+"'"+initialpath+"' is not an integer! Fixing...");
					conf.set(initialpath, conf.getDefaults().get(initialpath));
					saveConfig();
				}
			}
			if(values.get(initialpath.replace("."+name, "")) instanceof Boolean) {
				if(!conf.isBoolean(initialpath)) {
					System.err.println(getLogo()+"'"+initialpath+"' is not a boolean value! Fixing...");
					conf.set(initialpath, conf.getDefaults().get(initialpath));
					saveConfig();
				}
			}
		}else {
			System.err.println(getLogo()+"'"+initialpath+"' is not set! Fixing...");
			// An unset key becomes an empty section, not its default value.
			conf.createSection(initialpath);
			saveConfig();
		}
	}
}
