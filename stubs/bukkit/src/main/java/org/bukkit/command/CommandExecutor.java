// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
