/*
 * Describes each platform the menu offers: a display name, an icon item, the command that runs
 * BuildTools and a tested state. Every command is built from Main.path when the enum first loads,
 * so the plugin must set that field before any constant is touched.
 */
package fr.eltaro.console.spigot.buildtools;

import fr.eltaro.console.spigot.Main;
import fr.eltaro.console.spigot.functions.FileF;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Platforms offered in the menu. Each holds the command that runs BuildTools.jar, one argument
 * per element, so a folder name with spaces stays one argument.
 */
public enum OperatingSystem {

	/**
	 * Windows runs the jar through cmd.exe /c and turns the forward slashes in the jar path into
	 * backslashes.
	 */
	WINDOWS("§e§lWindows", new ItemStack(Material.STAINED_GLASS, 1, (short)4), 
			new String[] {"cmd.exe", "/c", "java", "-jar", FileF.backPath(Main.path).replace("/", "\\")+"BuildTools.jar"}, SystemState.STABLE),
	MAC("§b§lMac OS", new ItemStack(Material.APPLE), 
			new String[] {"java", "-jar", FileF.backPath(Main.path)+"BuildTools.jar"}, SystemState.NOT_TESTED),
	LINUX("§f§lLinux", new ItemStack(Material.WOOL, 1, (short)15),
			new String[] {"java", "-jar", FileF.backPath(Main.path)+"BuildTools.jar"}, SystemState.NOT_TESTED),
	RASPBIAN("§d§lRaspbian", new ItemStack(Material.BEETROOT), 
			new String[] {"java", "-jar", FileF.backPath(Main.path)+"BuildTools.jar"}, SystemState.NOT_TESTED);
	
	private String name;
	private ItemStack icon;
	private String[] cmd;
	private SystemState state;
	
	private OperatingSystem(String name, ItemStack icon, String[] cmd, SystemState state) {
		this.name = name;
		this.icon = icon;
		this.cmd = cmd;
		this.state = state;
	}
	
	public String getName() {
		return name;
	}
	
	public ItemStack getIcon() {
		// Sets the name as display name and the state label as the only lore line on a new
		// ItemStack built from the stored icon, so each caller gets its own item.
		ItemStack icon = new ItemStack(this.icon);
		ItemMeta meta = icon.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(Arrays.asList(state.getName()));
		icon.setItemMeta(meta);
		return icon;
	}
	
	public String[] getCmd() {
		return cmd;
	}
	
	public SystemState getState() {
		return state;
	}
}
