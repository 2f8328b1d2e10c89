// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.command;

import java.util.List;

/**
 * Concrete in this stub; Bukkit's Command is abstract, with abstract execute.
 */
public class Command {
	private final String name;
	private final List<String> aliases;
	private final String usage;
	private final String permissionMessage;

	protected Command(String name, List<String> aliases, String usage, String permissionMessage) {
		this.name = name;
		this.aliases = aliases;
		this.usage = usage;
		this.permissionMessage = permissionMessage;
	}

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public String getUsage() {
		return usage;
	}

	public String getPermissionMessage() {
		return permissionMessage;
	}
}
