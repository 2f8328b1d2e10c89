// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS, HIDE_ATTRIBUTES }
