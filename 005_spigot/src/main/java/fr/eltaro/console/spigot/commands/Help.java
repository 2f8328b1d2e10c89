/*
 * Describes each console subcommand: its main name, accepted aliases, help text, required
 * permission node and usage syntax. The values are fixed data read through getters, and no
 * matching of input or permission checking happens here.
 */
package fr.eltaro.console.spigot.commands;

import java.util.Arrays;
import java.util.List;

public enum Help
{	
	SHOW("show",
			Arrays.asList("view", "look", "watch"),
			"Toogle \u00A7aon\u00A79/\u00A7coff\u00A79 show console messages",
			"console.show"),
	SEND("send",
			Arrays.asList("cmd", "execute", "command", "exe"),
			"Send a command via the console",
			"console.send",
			"send <command without \"/\">"),
	LOG("log",
			Arrays.asList("l", "book", "b"),
			"Show old logs",
			"console.log",
			"log <File in \u00A7o.../log/\u00A7e directory>"),
	CRASH("crash",
			Arrays.asList("c", "crash-report", "cr", "crashreport"),
			"Show old crash reports",
			"console.crash",
			"crash <File in \u00A7o.../crash-reports/\u00A7e directory>"),
	MANAGE("manage",
			Arrays.asList("m", "manager", "adminisiter", "admin"),
			"Open graphic interface",
			"console.admin"),
	CONFIG("config",
			Arrays.asList("conf", "cfg", "configuration"),
			"Edit configuration file",
			"console.config.set",
			"config <config name> <values...>"),
	RELOAD("reload",
			Arrays.asList("r", "rl"),
			"Reload plugin and configuration file",
			"console.reload"),
	RESTORE("restore",
			Arrays.asList("default"),
			"Restore default config",
			"console.config.restore"),
	ERROR("error",
			Arrays.asList("stacktrace", "exception", "e", "err"),
			"Show the last error",
			"console.error");

	private List<String> aliases;
	private String desc;
	private String perm;
	private String name;
	private String usage;

	/**
	 * Form for subcommands that take no arguments: the syntax is just the name, so getSyntax on
	 * SHOW returns show.
	 */
	private Help(String name, List<String> aliases, String desc, String perm)
	{
		this.aliases = aliases;
		this.desc = desc;
		this.perm = perm;
		this.name = name;
		usage = name;
	}

	private Help(String name, List<String> aliases, String desc, String perm, String usage)
	{
		this.aliases = aliases;
		this.desc = desc;
		this.perm = perm;
		this.name = name;
		this.usage = usage;
	}

	public List<String> getAliases()
	{
		return aliases;
	}
	
	public String getDescription()
	{
		return desc;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getPermission()
	{
		return perm;
	}
	
	/**
	 * Either the name alone or a pattern such as config <config name> <values...>.
	 */
	public String getSyntax()
	{
		return usage;
	}
}
