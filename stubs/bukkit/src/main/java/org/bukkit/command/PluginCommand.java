// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
	private final JavaPlugin plugin;
	/**
	 * Starts as null, and setExecutor keeps a null as given; in Bukkit the executor starts as the
	 * owning plug-in, and setting null resets it to that plug-in.
	 */
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name, List<String> aliases, String usage, String permissionMessage, JavaPlugin plugin) {
		super(name, aliases, usage, permissionMessage);
		this.plugin = plugin;
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	public TabCompleter getTabCompleter() {
		return completer;
	}
}
