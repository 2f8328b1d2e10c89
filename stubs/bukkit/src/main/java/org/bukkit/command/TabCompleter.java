// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
