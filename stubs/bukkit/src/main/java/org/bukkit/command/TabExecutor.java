// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
