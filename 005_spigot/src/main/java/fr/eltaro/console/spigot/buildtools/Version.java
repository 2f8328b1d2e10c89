/*
 * Lists selectable server versions, newest first, each with a display name and an item stack that
 * stands for it. Every patch release of one minor line shares the same § formatting prefix and the
 * same item, and LATEST stands apart from the numbered entries.
 */
package fr.eltaro.console.spigot.buildtools;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public enum Version {
	
	LATEST("§6§lLatest", new ItemStack(Material.LAVA_BUCKET)),
	V1_13_2("§3§l1.13.2", new ItemStack(Material.RAW_FISH, 1, (short) 2)),
	V1_13_1("§3§l1.13.1", new ItemStack(Material.RAW_FISH, 1, (short) 2)),
	V1_13("§3§l1.13", new ItemStack(Material.RAW_FISH, 1, (short) 2)),
	V1_12_2("§d§l1.12.2", new ItemStack(Material.STAINED_CLAY, 1, (short) 2)),
	V1_12_1("§d§l1.12.1", new ItemStack(Material.STAINED_CLAY, 1, (short) 2)),
	V1_12("§d§l1.12", new ItemStack(Material.STAINED_CLAY, 1, (short) 2)),
	V1_11_2("§6§l1.11.2", new ItemStack(Material.MAP)),
	V1_11_1("§6§l1.11.1", new ItemStack(Material.MAP)),
	V1_11("§6§l1.11", new ItemStack(Material.MAP)),
	V1_10_2("§b§l1.10.2", new ItemStack(Material.MAGMA)),
	V1_10_1("§b§l1.10.1", new ItemStack(Material.MAGMA)),
	V1_10("§b§l1.10", new ItemStack(Material.MAGMA)),
	V1_9_4("§4§l1.9.4", new ItemStack(Material.DIAMOND_SWORD)),
	V1_9_3("§4§l1.9.3", new ItemStack(Material.DIAMOND_SWORD)),
	V1_9_2("§4§l1.9.2", new ItemStack(Material.DIAMOND_SWORD)),
	V1_9_1("§4§l1.9.1", new ItemStack(Material.DIAMOND_SWORD)),
	V1_9("§4§l1.9", new ItemStack(Material.DIAMOND_SWORD)),
	V1_8_9("§a§l1.8.9", new ItemStack(Material.COMMAND)),
	V1_8_8("§a§l1.8.8", new ItemStack(Material.COMMAND)),
	V1_8_7("§a§l1.8.7", new ItemStack(Material.COMMAND)),
	V1_8_5("§a§l1.8.5", new ItemStack(Material.COMMAND)),
	V1_8_4("§a§l1.8.4", new ItemStack(Material.COMMAND)),
	V1_8_3("§a§l1.8.3", new ItemStack(Material.COMMAND)),
	V1_8_2("§a§l1.8.2", new ItemStack(Material.COMMAND)),
	V1_8("§a§l1.8", new ItemStack(Material.COMMAND));
	
	private String name;
	private ItemStack icon;
	
	private Version(String name, ItemStack icon) {
		this.name = name;
		this.icon = icon;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Returns a new copy of the stored item on each call, so a caller can change it without
	 * altering the constant. The copy is renamed to the display name and has its attribute lines
	 * hidden. For example, V1_9 gives a diamond sword named 1.9 without its damage tooltip.
	 */
	public ItemStack getIcon() {
		ItemStack icon = new ItemStack(this.icon);
		ItemMeta meta = icon.getItemMeta();
		meta.setDisplayName(name);
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		icon.setItemMeta(meta);
		return icon;
	}

}
