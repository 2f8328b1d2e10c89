// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit;

import java.util.Collection;
import java.util.Set;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/** The static front of the one running server. */
public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/**
	 * Any earlier server is overwritten in this stub, whereas Bukkit throws
	 * UnsupportedOperationException once a server has been set.
	 */
	public static void setServer(Server running) {
		server = running;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Inventory createInventory(InventoryHolder holder, int size, String title) {
		return server.createInventory(holder, size, title);
	}

	public static Inventory createInventory(InventoryHolder holder, InventoryType type, String title) {
		return server.createInventory(holder, type, title);
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatchCommand(sender, commandLine);
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static Messenger getMessenger() {
		return server.getMessenger();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static String getBukkitVersion() {
		return server.getBukkitVersion();
	}

	public static int getMaxPlayers() {
		return server.getMaxPlayers();
	}

	public static boolean getOnlineMode() {
		return server.getOnlineMode();
	}

	public static String getServerName() {
		return server.getServerName();
	}

	public static Set<OfflinePlayer> getOperators() {
		return server.getOperators();
	}

	public static Set<OfflinePlayer> getWhitelistedPlayers() {
		return server.getWhitelistedPlayers();
	}

	public static boolean hasWhitelist() {
		return server.hasWhitelist();
	}

	public static void setWhitelist(boolean value) {
		server.setWhitelist(value);
	}

	public static void reloadWhitelist() {
		server.reloadWhitelist();
	}

	public static boolean getAllowEnd() {
		return server.getAllowEnd();
	}

	public static boolean getAllowNether() {
		return server.getAllowNether();
	}

	public static boolean getAllowFlight() {
		return server.getAllowFlight();
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}

	public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
		return server.createBossBar(title, color, style, flags);
	}
}
