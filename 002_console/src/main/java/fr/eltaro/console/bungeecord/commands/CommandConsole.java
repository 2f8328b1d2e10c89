/*
 * Handles /bungee-console on the proxy. The first argument is matched against each Help entry to
 * pick a subcommand, and no argument or no match prints the help list. "show" toggles a player in
 * the shared activated map, which ChatConsole reads to pick who receives log lines. "send" runs
 * the remaining words as a proxy console command, and "server" forwards them to a named backend
 * through ProxyCommunicator.
 */
package fr.eltaro.console.bungeecord.commands;

import fr.eltaro.console.commucator.ProxyCommunicator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandConsole extends Command {

	public CommandConsole() {
		
		super("bungee-console");
		
	}

	/**
	 * Reset to empty at the start of each execute, so a previous call's subcommand never carries
	 * over.
	 */
	private String arg;
	/**
	 * Players mapped to whether they receive proxy log lines; an absent player counts as off. It
	 * is concurrent because the scheduled ChatConsole task reads it while commands write it.
	 */
	public static Map<ProxiedPlayer, Boolean> activated = new ConcurrentHashMap<>();
	
	public void execute(CommandSender sender, String[] args) {
		
		arg = "";
		
		if(args.length > 0) {
			
			for(Help h : Help.values()) {
				
				// Aliases match case-sensitively while names ignore case: "SHOW" selects show, but
				// "VIEW" matches nothing.
				if(h.getAliases().contains(args[0]) || h.getName().equalsIgnoreCase(args[0])) {
					
					arg = h.getName();
					break;
					
				}
				
			}
			
		}
		
		if(arg.equals("")) {
			
			sender.sendMessage("§9=============== §bBungeeConsole Help §9=================");
			for(Help h : Help.values()) {
				
				if(sender instanceof ProxiedPlayer) {
					
					ProxiedPlayer player = (ProxiedPlayer) sender;
					String aliases = "";
					
					// Each alias is followed by ", ", so the hover ends with a trailing comma,
					// e.g. "view, look, watch, ".
					for(String alias : h.getAliases()) {
						
						aliases += alias + ", ";
					}
					
					TextComponent text = new TextComponent("§b" + h.getName() + "§9: " + h.getDescription());
					text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§9Usage: §b/bungee-console " + h.getSyntax()
					+ "\n§9Aliases: §b" + aliases).create()));
					text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/bungee-console " + h.getName()));
					player.sendMessage(text);
					
				}
				
				else {
					
					// Non-player senders, such as the proxy console, get a plain line without
					// hover or click.
					sender.sendMessage("§b" + h.getName() + "§9: " + h.getDescription());
					
				}
				
			}
			
			return;
		}
		
		// Only players can toggle; a non-player sender using show gets no reply at all.
		if(arg.equalsIgnoreCase("show")) {
			
			if(sender instanceof ProxiedPlayer) {
				
				ProxiedPlayer player = (ProxiedPlayer) sender;
				
				if(player.hasPermission(Help.SHOW.getPermission())) {
					
					if(activated.getOrDefault(player, false)) {
						
							activated.put(player, false);
							player.sendMessage("§cConsole disabled");
					}
					
					else {
						
						activated.put(player, true);
						player.sendMessage("§aConsole enabled !");
					}
					
					// Logged on both enabling and disabling.
					System.out.println(player.getName() + " connected");
				}
				
				else {
					
					player.sendMessage(getPermissionMessage());
					
				}
			}
		}
		
		if(arg.equalsIgnoreCase("send")) {
			
			if(sender.hasPermission(Help.SEND.getPermission())) {
				
				if(args.length < 2) {
					
					sender.sendMessage("§9Usage: §b/bungee-console " + Help.SEND.getSyntax());
					return;
				}
				
				String str = "";
				
				// Joins args[1..] with a space after each word: ["send","alert","hi"] gives "alert
				// hi " with a trailing space.
				for(int i = 0; i < args.length - 1; i++) {
					
					str += args[i + 1] + " ";
				}
				
				sender.sendMessage("§9Executing §b/" + str );
				BungeeCord.getInstance().getPluginManager().dispatchCommand(BungeeCord.getInstance().getConsole(), str);
			}
			
			else {
				
				sender.sendMessage(getPermissionMessage());
			}
			
		}
		
		if(arg.equalsIgnoreCase("server")) {
			
			if(sender.hasPermission(Help.SERVER.getPermission())) {
				
				if(args.length < 3) {
					
					sender.sendMessage("§9Usage: §b/bungee-console " + Help.SERVER.getSyntax());
					return;
				}
				
				String str = "";
				
				// Skips the subcommand and the server name: ["server","lobby","say","hi"] builds
				// "say hi ".
				for(int i = 0; i < args.length - 2; i++) {
					
					str += args[i + 2] + " ";
				}
				
				ServerInfo server = BungeeCord.getInstance().getServerInfo(args[1]);
				if(server == null) {
					
					sender.sendMessage("§cThat server isn't connected");
					return;
				}
				// The backend answers through a player connection (it takes its first online
				// player), so an empty server is refused here.
				if(server.getPlayers().isEmpty()) {
					
					sender.sendMessage("§cThe targeted server must have a player! This is due to a limitation in the spigot API");
					return;
				}
				
				sender.sendMessage("§9Sending §b/" + str + "§9to §b" + server.getName());
				// The sender's name travels with the command so the backend's reply can name who
				// asked.
				ProxyCommunicator.sendToBukkit("cmd", str, sender.getName(), server);
				
			}
			
			else {
				
				sender.sendMessage(getPermissionMessage());
			}
			
		}
		
	}
	
	public String getPermissionMessage() {
		
		return "§cYou don't have permission to perform this command !";
	}
}
