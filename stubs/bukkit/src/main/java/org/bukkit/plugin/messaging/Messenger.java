// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** The listeners of the channels that plug-ins receive. */
public class Messenger {
	private final Map<String, List<PluginMessageListener>> incoming = new ConcurrentHashMap<>();

	/** The stand-in sends on any channel, so there is nothing to keep. */
	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
	}

	public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
		incoming.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void dispatchIncomingMessage(Player player, String channel, byte[] message) {
		for (PluginMessageListener listener : incoming.getOrDefault(channel, new ArrayList<>())) {
			listener.onPluginMessageReceived(channel, player, message);
		}
	}
}
