/*
 * Handles /console. The first argument is matched against Help names and aliases, and an absent or
 * unmatched one prints the help list. "show" flips a per-player flag in the shared static
 * activated map. "send" joins the remaining arguments and dispatches them as the server console.
 */
package fr.eltaro.console.commands;

import fr.eltaro.console.Main;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandConsole implements CommandExecutor{

    public static Map<Player, Boolean> activated = new ConcurrentHashMap<>();
    public static ArrayList<Player> r = new ArrayList<>();

    /**
     * Instance field reset at the start of every call, so nothing carries over between
     * invocations.
     */
    private String arg = "";
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        arg = "";
        if(args.length > 0) {
            for(Help h : Help.values()) {
                // Aliases match case-sensitively but names ignore case, so "SHOW" resolves while
                // "VIEW" does not.
                if(h.getAliases().contains(args[0]) || h.getName().equalsIgnoreCase(args[0])) {
                    arg = h.getName();
                    break;
                }
            }
        }
        if(arg.equals("")) {
            sender.sendMessage("§9=============== §eCommandManager Help §9===============");
            for(Help h : Help.values()) {
                sender.sendMessage("§e" + h.getName() + "§9: " + h.getDescription());
            }
            // Returning false also makes Bukkit show the command's usage text.
            return false;
        }

        // Only players can toggle; a console sender using show falls through and gets true with no
        // message.
        if(arg.equalsIgnoreCase("show") && sender instanceof Player) {
            Player player = (Player) sender;
            if(!player.hasPermission(Help.SHOW.getPermission())) {
                player.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
                return false;
            }
            // A player with no entry counts as disabled, so the first use enables.
            if(activated.getOrDefault(player, false)) {
                activated.put(player, false);
                player.sendMessage("§cConsole disabled");
            } else {
                activated.put(player, true);
                player.sendMessage("§aConsole enabled !");
            }
            System.out.println(player.getName() + " connected");
        }

        if(arg.equalsIgnoreCase("send")) {
            if(!sender.hasPermission(Help.SEND.getPermission())) {
                sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
                return false;
            }
            if(args.length < 2) {
                sender.sendMessage("§9Usage: §e/console " + Help.SEND.getSyntax());
                return false;
            }
            String str = "";
            // Skips the subcommand word: args ["cmd", "say", "hi"] give "say hi ", with a trailing
            // space.
            for(int i = 0; i < args.length - 1; i++) {
                str += args[i + 1] + " ";
            }
            sender.sendMessage("§9Executing §e/" + str);
            // Runs with the console's permissions, not the sender's.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), str);
        }
        return true;
    }
}
