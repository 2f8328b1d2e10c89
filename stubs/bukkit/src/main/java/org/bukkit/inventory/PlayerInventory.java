// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

import standin.HostPlayer;

public class PlayerInventory extends Inventory {
	private final HostPlayer owner;

	public PlayerInventory(HostPlayer owner) {
		super(InventoryType.PLAYER.getDefaultSize(), "Inventory");
		this.owner = owner;
	}

	/**
	 * Each stored stack also goes to owner.show, unlike Bukkit's addItem.
	 */
	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = super.addItem(stacks);
		for (int i = 0; i < stacks.length; i++) {
			if (!left.containsKey(i)) {
				owner.show("[item given] " + stacks[i]);
			}
		}
		return left;
	}
}
