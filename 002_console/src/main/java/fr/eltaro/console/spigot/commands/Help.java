/*
 * Describes each console subcommand: its main name, alternative names, a help line, the permission
 * node it needs and a syntax string. Entries that take no arguments use the four-argument
 * constructor, so their syntax is just the name. Entries with arguments pass an explicit usage
 * such as "send <command without \"/\">". Help text embeds § color codes, which are kept as they
 * are.
 */
package fr.eltaro.console.spigot.commands;

import java.util.Arrays;
import java.util.List;

public enum Help {
    SHOW ("show", Arrays.asList("view","look","watch"), "Toogle §aon§9/§coff§9 show console messages", "console.show"),
    SEND ("send",Arrays.asList("cmd","execute","command","exe"), "Send a command via the console", "console.send", "send <command without \"/\">"),
    LOG ("log",Arrays.asList("l","book","b"),"Show old logs","console.log","log <File in §o.../log/§e directory>"),
    CRASH ("crash",Arrays.asList("c","crash-report","cr","crashreport"),"Show old crash reports","console.crash","crash <File in §o.../crash-reports/§e directory>"),
    MANAGE ("manage",Arrays.asList("m","manager","adminisiter","admin"),"Open graphic interface","console.admin"),
    CONFIG ("config",Arrays.asList("conf","cfg","configuration"),"Edit configuration file","console.config.set","config <config name> <values...>"),
    RELOAD ("reload",Arrays.asList("r","rl"),"Reload plugin and configuration file","console.reload"),
    RESTORE ("restore",Arrays.asList("default"),"Restore default config","console.config.restore")
    ;
    private List<String> aliases;
    private String desc;
    private String perm;
    private String name;
    private String usage;

    /**
     * Without a usage argument the syntax defaults to the name, so SHOW reports "show".
     */
    Help(String name, List<String> aliases, String desc, String perm){
        this.aliases = aliases;
        this.desc = desc;
        this.perm = perm;
        this.name = name;

        this.usage = name;
    }

    Help(String name, List<String> aliases, String desc, String perm, String usage){
        this.aliases = aliases;
        this.desc = desc;
        this.perm = perm;
        this.name = name;

        this.usage = usage;
    }

    /**
     * Returns the list built by Arrays.asList, which has a fixed size: set works, but add or
     * remove throws UnsupportedOperationException.
     */
    public List<String> getAliases(){
        return aliases;
    }

    public String getDescription(){
        return desc;
    }

    public String getName(){
        return name;
    }

    public String getPermission(){
        return perm;
    }

    public String getSyntax(){
        return usage;
    }
}
