/*
 * Enables the plugin. It registers the console command and an event listener, and stores the
 * plugin folder path in the static field path, which the command code uses as the base for its
 * files. It then creates the InGameConsole logs and crashes folders under that path and starts
 * three repeating tasks. Last, it registers a custom enchantment.
 */
package fr.eltaro.console;

import fr.eltaro.console.commands.CommandConsole;
import fr.eltaro.console.functions.Chat;
import fr.eltaro.console.functions.CustomEnchant;
import fr.eltaro.console.tasks.ChatConsole;
import fr.eltaro.console.tasks.MonitorUpdater;
import fr.eltaro.console.tasks.TPS;

import java.io.File;
import java.lang.reflect.Field;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Plugin folder as an absolute path with forward slashes and a trailing slash, for example
	 * C:\srv\plugins becomes C:/srv/plugins/; set in onEnable, so it stays null until then.
	 */
	public static String path;
	
	public void onEnable() {
		
		System.out.println("Starting ConsoleManager...");
		
		getCommand("console").setExecutor(new CommandConsole());
		getServer().getPluginManager().registerEvents(new Listeners(this), this);
		
		// getFile() is the plugin jar, so its parent is the folder holding it.
		path = getFile().getParentFile().getAbsolutePath();
		path = Chat.replace(path, "\\", "/")+"/";
		
		//Create "InGameConsole/logs" folder
		File data = new File(path+"InGameConsole/logs");
		
		if(!data.exists()) data.mkdirs();
		
		//Create "Crashes" folder
		File crash = new File(path+"InGameConsole/crashes");
		
		if(!crash.exists()) crash.mkdirs();
		
		//Launch Tasks
		ChatConsole task = new ChatConsole();
		// A period of 1 tick runs ChatConsole off the main thread about 20 times per second; TPS
		// runs on the main thread each tick, and MonitorUpdater once every 20 ticks, about once a
		// second.
		task.runTaskTimerAsynchronously(this, 0L, 1L);
		TPS ti = new TPS();
		ti.runTaskTimer(this, 0L, 1L);
		MonitorUpdater m = new MonitorUpdater();
		m.runTaskTimer(this, 0L, 20L);
		
		//Custom Enchant
		try {
		      // Sets Bukkit's static Enchantment.acceptingNew flag to true so the
		      // registerEnchantment call below accepts a new entry; each reflection failure is
		      // only printed.
		      Field f = Enchantment.class.getDeclaredField("acceptingNew");
		      f.setAccessible(true);
		      f.set(null, true);
		} catch (NoSuchFieldException e) {
		      e.printStackTrace();
		 } catch (SecurityException e) {
		    e.printStackTrace();
		 } catch (IllegalArgumentException e) {
		     e.printStackTrace();
		 } catch (IllegalAccessException e) {
		     e.printStackTrace();
		 }
        try {
        	// Any exception from registration is discarded, so enabling goes on without the
        	// enchantment.
        	Enchantment.registerEnchantment(new CustomEnchant(69));
        }catch(Exception e) {
        	
        }
	}
}
