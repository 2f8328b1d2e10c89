// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/** The server stops taking new enchantments once its start-up is over. */
public abstract class Enchantment {
	private static final Map<Integer, Enchantment> byId = new HashMap<>();
	private static boolean acceptingNew = true;
	private final int id;

	public Enchantment(int id) {
		this.id = id;
	}

	public abstract String getName();

	public abstract int getMaxLevel();

	public abstract int getStartLevel();

	public abstract EnchantmentTarget getItemTarget();

	public abstract boolean isTreasure();

	public abstract boolean isCursed();

	public abstract boolean conflictsWith(Enchantment other);

	public abstract boolean canEnchantItem(ItemStack item);

	public static void registerEnchantment(Enchantment enchantment) {
		// Duplicates are checked by id only here; Bukkit also refuses an enchantment whose name is
		// already registered.
		if (byId.containsKey(enchantment.id)) {
			throw new IllegalArgumentException("Cannot set already-set enchantment");
		}
		if (!acceptingNew) {
			throw new IllegalStateException("No longer accepting new enchantments (can only be done by the server implementation)");
		}
		byId.put(enchantment.id, enchantment);
	}

	public static void stopAcceptingRegistrations() {
		acceptingNew = false;
	}
}
