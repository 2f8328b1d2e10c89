/*
 * Defines the /console subcommands, each with a canonical name, aliases, a help description, a
 * permission node and a usage string shown after "/console ".
 */
package fr.eltaro.console.commands;

import java.util.Arrays;
import java.util.List;

public enum Help {

    SHOW("show", Arrays.asList("view", "log", "look", "watch"), "Toogle §aon§9/§coff§9 show console messages", "console.show"),
    SEND("send", Arrays.asList("cmd", "execute", "command", "exe"), "Send a command via the console", "console.send", "send <command without \"/\">");

    /**
     * Alias lists come from Arrays.asList, so they are fixed-size.
     */
    private List<String> aliases;
    private String desc, perm, name, usage;

    /**
     * Uses the name itself as the usage string.
     */
    Help(String name, List<String> aliases, String desc, String perm) {
        this.aliases = aliases;
        this.desc = desc;
        this.perm = perm;
        this.name = name;
        this.usage = name;
    }

    /**
     * Takes an explicit usage for subcommands needing arguments, as SEND does.
     */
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
