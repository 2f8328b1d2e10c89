/*
 * Defines the proxy console's subcommands with their name, aliases, description, permission and
 * usage text. CommandConsole uses them both to resolve the first argument and to print help.
 */
package fr.eltaro.console.bungeecord.commands;

import java.util.Arrays;
import java.util.List;

public enum Help {

	SHOW("show", Arrays.asList("view", "look", "watch"), "Toogle §aon§9/§coff§9 show bungeecord console messages", "console.bungee.show"),
	SEND("send", Arrays.asList("cmd", "execute", "command", "exe"), "Send a command via the bungeecord console", "console.bungee.send", "send <command without \"/\">"),
	/**
	 * Shares SEND's description and permission.
	 */
	SERVER("server", Arrays.asList("server-cmd", "server-execute", "server-command", "server-exe"), "Send a command via the bungeecord console", "console.bungee.send", "server <server name> <command without \"/\">");
	
	private List<String> aliases;
	private String desc, perm, name, usage;
	
	/**
	 * Without an explicit usage, the usage text is just the name, as for SHOW.
	 */
	Help(String name, List<String> aliases, String desc, String perm) {
		
		this.aliases = aliases;
		this.desc = desc;
		this.perm = perm;
		this.name = name;
		this.usage = name;
		
	}
	
	
	Help(String name, List<String> aliases, String desc, String perm, String usage) {
		
		this.aliases = aliases;
		this.desc = desc;
		this.perm = perm;
		this.name = name;
		this.usage = usage;
		
	}
	
	public List<String> getAliases() {
		
		return aliases;
	}
	
	public String getDescription() {
		
		return desc;
	}
	
	public String getName() {
		
		return name;
	}
	
	public String getPermission() {
		
		return perm;
	}
	
	public String getSyntax() {
		
		return usage;
	}
	
}
