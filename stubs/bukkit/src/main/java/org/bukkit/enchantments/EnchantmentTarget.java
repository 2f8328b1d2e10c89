// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.enchantments;

/** The items an enchantment may be put on. */
public enum EnchantmentTarget {
	ALL
}
