/*
 * Enumerates the console subcommands, each pairing a primary name with alternate aliases, a
 * §-colored description, a permission node and a usage string; the getters only return what the
 * constructor stored.
 */
package fr.eltaro.console.commands;

import java.util.Arrays;
import java.util.List;

public enum Help {

    SHOW("show", Arrays.asList("view", "look", "watch"), "Toogle §aon§9/§coff§9 show console messages", "console.show"),
    SEND("send", Arrays.asList("cmd", "execute", "command", "exe"), "Send a command via the console", "console.send", "send <command without \"/\">"),
    LOG("log", Arrays.asList("l", "book", "b"), "Show old logs", "console.log", "log <File in §o.../log/§e directory>"),
    CRASH("crash", Arrays.asList("c", "crash-report", "cr", "crashreport"), "Show old crash reports", "console.crash", "crash <File in §o.../crash-reports/§e directory>"),
    MANAGE("manage", Arrays.asList("m", "manager", "adminisiter", "admin"), "Open graphic interface", "console.admin");

    private List<String> aliases;
    private String desc;
    private String perm;
    private String name;
    private String usage;


    /**
     * Used by commands that take no argument, so the usage shown is just the name, as for SHOW and
     * MANAGE.
     */
    Help(String name, List<String> aliases, String desc, String perm){
        this.aliases=aliases;
        this.desc=desc;
        this.perm=perm;
        this.name=name;
        this.usage = name;
    }

    /**
     * Takes an explicit usage for commands that need an argument, such as SEND, whose syntax names
     * the command to run.
     */
    Help(String name, List<String> aliases, String desc, String perm, String usage){
        this.aliases=aliases;
        this.desc=desc;
        this.perm=perm;
        this.name=name;
        this.usage = usage;
    }

    public List<String> getAliases(){
        return this.aliases;
    }

    public String getDescription() {
        return this.desc;
    }

    public String getName(){
        return this.name;
    }

    public String getPermission(){
        return this.perm;
    }

    public String getSyntax(){
        return this.usage;
    }
}
