// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;

/** Holds the stacks put in it; a stack with no items left counts as an empty slot. */
public class Inventory {
	private final String title;
	private final ItemStack[] items;

	public Inventory(int size, String title) {
		this.title = title;
		this.items = new ItemStack[size];
	}

	public int getSize() {
		return items.length;
	}

	public String getName() {
		return title;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int index) {
		ItemStack item = items[index];
		return item == null || item.getAmount() <= 0 ? null : item;
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	/** Puts each stack in the first empty slot; what finds no room is returned by its argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < stacks.length; i++) {
			int slot = firstEmpty();
			if (slot < 0) {
				left.put(i, stacks[i]);
			} else {
				items[slot] = stacks[i];
			}
		}
		return left;
	}

	public int firstEmpty() {
		for (int i = 0; i < items.length; i++) {
			if (getItem(i) == null) {
				return i;
			}
		}
		return -1;
	}

	/** The title, then each filled slot, as the stand-in server shows an opened inventory. */
	public String describe() {
		StringBuilder text = new StringBuilder("[inventory] " + title + " (" + items.length + " slots)");
		for (int i = 0; i < items.length; i++) {
			if (getItem(i) != null) {
				text.append("\n  slot ").append(i).append(": ").append(items[i]);
			}
		}
		return text.toString();
	}
}
