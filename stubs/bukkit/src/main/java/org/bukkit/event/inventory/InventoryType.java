// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.event.inventory;

/** The default size of each type; CRAFTING is the top inventory of a player with no menu open. */
public enum InventoryType {
	CHEST(27), ANVIL(3), CRAFTING(5), PLAYER(36);

	private final int size;

	InventoryType(int size) {
		this.size = size;
	}

	public int getDefaultSize() {
		return size;
	}
}
