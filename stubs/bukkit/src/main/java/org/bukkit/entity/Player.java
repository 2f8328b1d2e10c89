// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public interface Player extends HumanEntity, OfflinePlayer {
	void updateInventory();

	boolean performCommand(String command);

	/**
	 * Takes a JavaPlugin here; Bukkit's Player accepts any Plugin.
	 */
	void sendPluginMessage(JavaPlugin source, String channel, byte[] message);

	Spigot spigot();

	class Spigot {
		public void sendMessage(BaseComponent... components) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
}
