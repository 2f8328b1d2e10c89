// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.event.inventory;

/** The default size of each type. */
public enum InventoryType {
	ANVIL(3), PLAYER(36);

	private final int size;

	InventoryType(int size) {
		this.size = size;
	}

	public int getDefaultSize() {
		return size;
	}
}
