/*
 * Defines the four /console subcommands, each with its name, aliases, help description, permission
 * node and usage text. CommandConsole matches input against the names and aliases, prints every
 * description in its help list, and reads the permission and syntax inside each branch.
 */
package fr.eltaro.console.commands;

import java.util.Arrays;
import java.util.List;

public enum Help {
	
//	VALUE		ALIASES		DESCRIPTION	PERMISSION	USAGE
	SHOW("show", Arrays.asList("view", "look", "watch"), 
			"Toogle §aon§9/§coff§9 show console messages", "console.show"),
	SEND("send", Arrays.asList("cmd", "execute", "command", "exe"),"Send a command via the console", "console.send"
			, "send <command without \"/\">"),
	LOG("log", Arrays.asList("l", "book", "b"), "Show old logs", "console.log",
			"log <File in §o.../log/§e directory>"),
	CRASH("crash", Arrays.asList("c", "crash-report", "cr", "crashreport"), "Show old crash reports", "console.crash",
			"crash <File in §o.../crash-reports/§e directory>");
	
	private List<String> aliases;
	private String desc;
	private String perm;
	private String name, usage;

	/**
	 * Without a usage argument the usage defaults to the name, so SHOW's syntax is just "show".
	 */
	private Help(String name, List<String> aliases, String desc, String perm) {
		this.aliases = aliases;
		this.desc = desc;
		this.perm = perm;
		this.name = name;
		this.usage = name;
	}
	private Help(String name, List<String> aliases, String desc, String perm, String usage) {
		this.aliases = aliases;
		this.desc = desc;
		this.perm = perm;
		this.name = name;
		this.usage = usage;
	}

	/**
	 * Arrays.asList lists are fixed-size, so adding or removing aliases at run time throws.
	 */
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
