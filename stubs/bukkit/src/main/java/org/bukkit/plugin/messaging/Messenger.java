// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Channels each plug-in may send on, and the listeners of the channels it receives. */
public class Messenger {
	private final Set<String> outgoing = ConcurrentHashMap.newKeySet();
	private final Map<String, List<PluginMessageListener>> incoming = new ConcurrentHashMap<>();

	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		outgoing.add(channel);
	}

	public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
		incoming.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public boolean isOutgoingChannelRegistered(String channel) {
		return outgoing.contains(channel);
	}

	public void dispatchIncomingMessage(Player player, String channel, byte[] message) {
		for (PluginMessageListener listener : incoming.getOrDefault(channel, new ArrayList<>())) {
			listener.onPluginMessageReceived(channel, player, message);
		}
	}
}
