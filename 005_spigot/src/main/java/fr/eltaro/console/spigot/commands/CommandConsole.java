/*
 * Implements the plugin's /console command and its tab completion. onCommand maps the first
 * argument (a name or alias) onto a Help entry, checks that entry's permission and runs one
 * branch. The branches toggle the live console, run a command as the server console, turn log or
 * crash files into written books, open a status menu, edit or reset the config, reload tasks, or
 * show the player's last stored exception. onTabComplete keeps per-player cursor state in static
 * UUID-keyed maps, so repeated completion requests step through subcommand names and aliases one
 * at a time. colordata, filled by the manage branch, turns the quality codes from the get*Quality
 * helpers into chat colours.
 */
package fr.eltaro.console.spigot.commands;

import com.google.common.io.Files;

import fr.eltaro.console.spigot.Main;
import fr.eltaro.console.spigot.functions.FileF;
import fr.eltaro.console.spigot.functions.Menu;
import fr.eltaro.console.spigot.functions.Other;
import fr.eltaro.console.spigot.functions.UnGZipper;
import fr.eltaro.console.spigot.functions.UnZipper;
import fr.eltaro.console.spigot.tasks.MonitorUpdater;
import fr.eltaro.console.spigot.tasks.TPS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandConsole implements CommandExecutor, TabExecutor{

	/**
	 * Per-player console toggle flipped by the show branch; a player with no entry counts as
	 * disabled.
	 */
	public static Map<Player, Boolean> activated = new ConcurrentHashMap<>();
	public static ArrayList<Player> r = new ArrayList<>();
	/**
	 * Canonical subcommand name resolved by the current onCommand call; it is reset to empty at
	 * the start of every call, so a value from the last call is never reused.
	 */
	private String arg = "";
	/**
	 * Maps the quality codes returned by getTPSQuality, getPingQuality and getMemoryQuality (5, 1,
	 * 14) to chat colour codes. The manage branch fills it before the menu reads it.
	 */
	public static Map<Integer, String> colordata = new HashMap<Integer, String>();
	/**
	 * Index of the next Help entry to suggest when cycling through subcommand names.
	 */
	static HashMap<UUID, Integer> tab = new HashMap<>();
	/**
	 * Last suggested subcommand name, or "rltab" once the cycle has wrapped and must restart at
	 * index 0.
	 */
	static HashMap<UUID, String> lastsub = new HashMap<>();
	/**
	 * How many matching aliases have already been suggested for the current typed prefix.
	 */
	static HashMap<UUID, Integer> aliastab = new HashMap<>();
	static HashMap<UUID, String> lastalias = new HashMap<>();
	/**
	 * Number of aliases that matched on the last alias scan; aliastab is reset once it reaches
	 * this count.
	 */
	static HashMap<UUID, Integer> lastfounds = new HashMap<>();
	/**
	 * Earlier typed text, also used to keep alias matches going after the typed word has been
	 * replaced by a suggestion.
	 */
	static HashMap<UUID, String> lastrequest = new HashMap<UUID, String>();
	
	/**
	 * Resolves args[0] against each Help entry's aliases (exact, case-sensitive) or its name
	 * (case-insensitive), then runs every branch whose name equals arg. Only one name can match,
	 * so one branch runs. Each branch first checks that entry's permission and sends the command's
	 * permission message on failure.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args) {
		arg = "";
		if(args.length > 0) {
			for(Help h : Help.values()) {
				if(h.getAliases().contains(args[0]) || h.getName().equalsIgnoreCase(args[0])) {
					arg = h.getName();
					break;
				}
			}
		}
		// No argument, or an unknown one: players get each entry as clickable text with usage and
		// aliases on hover, while other senders get plain lines.
		if (arg.equals("")) {
			sender.sendMessage("§9=============== §eInGameConsole Help §9===============");
			for(Help h : Help.values()) {
				if(sender instanceof Player) {
					Player player = (Player) sender;
					String aliases = "";
					for(String alias : h.getAliases()) {
						aliases += alias + ", ";
					}
					TextComponent text = new TextComponent("§e" + h.getName() + "§9: " + h.getDescription());
					text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§9Usage: §e/console " + h.getSyntax() + "\n§9Aliases: §e" + aliases).create()));
					text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/console " + h.getName()));
					player.spigot().sendMessage(text);
				}else {
					sender.sendMessage("§e" + h.getName() + "§9: " + h.getDescription());
				}
			}
			// Returning false makes Bukkit also print the command's usage text.
			return false;
		}
		if(arg.equalsIgnoreCase("show") && sender instanceof Player) {
			Player player = (Player) sender;
			if(!player.hasPermission(Help.SHOW.getPermission()))
				{player.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());return false;}
			// Flips the per-player flag, so calling show twice returns the player to the disabled
			// state.
			if(activated.getOrDefault(player, false)) {
				activated.put(player, false);
				player.sendMessage("§cConsole disabled");
				System.out.println(player.getName() + " connected");
			}else {
				activated.put(player, true);
				player.sendMessage("§aConsole enabled !");
				System.out.println(player.getName() + " connected");
			}
		}
		if(arg.equalsIgnoreCase("send")) {
			if(!sender.hasPermission(Help.SEND.getPermission()))
				{sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());return false;}
			if(args.length < 2) {
				sender.sendMessage("§9Usage: §e/console " + Help.SEND.getSyntax());
				return false;
			}
			// Joins every argument after the subcommand with a trailing space, e.g. "/console send
			// say hi" builds "say hi ".
			String str = "";
			for(int i = 0;i < args.length-1; i++) {
				str = str + args[i+1] + " ";
			}
			sender.sendMessage("§9Executing §e/"+str);
			// The command runs with console rights, whatever the sender's own permissions.
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), str);
		}
		if(arg.equalsIgnoreCase("log")) {
			if(!sender.hasPermission(Help.LOG.getPermission()))
				{sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());return false;}
				if(args.length < 2) {
					sender.sendMessage("§9Usage: §e/console " + Help.LOG.getSyntax());
					return false;
				}
				// Canonicalises logs/<name> and rejects any name that resolves outside the logs
				// folder, e.g. "../plugins/x".
				if(!isInsideDirectory(FileF.backPath(Main.path) + "logs/", args[1])) {
					sender.sendMessage("§cInvalid file: " + args[1]);
					return false;
				}
			System.out.println("test");
			// Extension is the text after the last dot. "latest.log.gz" gives "gz"; a name with no
			// dot gives the whole name.
			String ext = new ArrayList<String>(Arrays.asList(args[1].split("\\.")))
					.get(new ArrayList<String>(Arrays.asList(args[1].split("\\.")))
							.size() - 1);
			System.out.println("test1212");
			if(sender instanceof Player) {
				Player player = (Player) sender;
				
				// Empties the player's private extraction folder so that a current.log from an
				// earlier request is not read by mistake.
				File[] oldFiles = new File(Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/").listFiles();
				if (oldFiles != null) {
					for (File f : oldFiles) {
						f.delete();
					}
				}
					
				File file = new File(Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/");
				if(!file.exists()) file.mkdirs();
				player.sendMessage("§eExtracting file: " + FileF.backPath(Main.path) + "logs/" + args[1]);
				// gz and zip files are extracted into the player's folder, and any other file is
				// copied in as current.log. Either way the book is built only from current.log.
				if(ext.equalsIgnoreCase("gz")) {
					System.out.println("GZIP file detected");
					UnGZipper.unGZipIt(FileF.backPath(Main.path) + "logs/" + args[1], Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/");
				}else if(ext.equalsIgnoreCase("zip")) {
					System.out.println("ZIP file detected");
					UnZipper.unZipIt(FileF.backPath(Main.path) + "logs/" + args[1], Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/");
				}else {
					try {
						player.sendMessage("§e" + FileF.backPath(Main.path) + "logs/"+args[1]);
						Files.copy(new File(FileF.backPath(Main.path) + "logs/"+args[1]), new File(Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/" + "current.log"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// If current.log is missing after extraction (for example, an archive that wrote a
				// file under another name), the player is told the file can't be read.
				file = new File(Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/" + "current.log");
				List<String> lines = new ArrayList<String>();
		        // Reads the whole file as UTF-8 into memory, one list entry per line, before
		        // paginating.
		        if (file.exists())
		        {
		            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {

		            String line = br.readLine();

		            while (line != null) {
		                if (line != null) {
		                    lines.add(line);
		                    line = br.readLine();
		                }
		            }br.close();} catch (IOException e) {e.printStackTrace();}
		        } else {
		            player.sendMessage("§c" + args[1] + " can't be read");
		            return false;
		        }
		        // Builds a written book named after the source file and adds it to the player's
		        // inventory.
		        ItemStack item = new ItemStack(Material.WRITTEN_BOOK);
		        BookMeta meta = (BookMeta)item.getItemMeta();
		        meta.setDisplayName("§b" + new File(FileF.backPath(Main.path) + "logs/"+args[1]).getName());
		        List<String> newlines = new ArrayList<>();
		        String page = "";
		        System.out.println("Loading " + lines.size() + " lines...");
		        player.sendMessage("§eLoading " + lines.size() + " lines...");
		        // Each page takes up to four lines while they fit in the page length limit; pages go on
		        // until every line is in, and a line too long for a page is cut over pages
		        while (!lines.isEmpty()) {
		        	// Up to four attempts per page. Once lines runs out mid-page, lines.get(0)
		        	// throws IndexOutOfBoundsException, which is caught so the partial page is
		        	// still added.
		        	for(int j = 0;j < 4;j++) {
		        		try {
		                    // A line fits if it is at most 235 minus the page's current length.
		                    // E.g. after one 100-character line the page holds 101 characters, so
		                    // the next line may have up to 134.
		                    if(lines.get(0).length() <= 256 - page.length()-21) {
		                    page = page + "\n" + lines.get(0);
		                    lines.remove(0);
		                    } else if (page.isEmpty()) {
		                    page = "\n" + lines.get(0).substring(0, 256 - 21);
		                    lines.set(0, lines.get(0).substring(256 - 21));
		                    }
		        		}catch (IndexOutOfBoundsException e) {
		            }
		        	}
		        	// Added even if no line fitted, so the outer loop always moves on and no page
		        	// is lost.
		        	newlines.add(page);
		        	page = "";
		        }
		        meta.setPages(newlines);
		        item.setItemMeta(meta);
		        player.getInventory().addItem(item);
		        player.sendMessage("§aSuccefully loaded log !");
			}else {
				sender.sendMessage("§cYou must be a player for perform this command");
			}
			
		}
		// Same flow as log, but reading from crash-reports/ into a per-player crashes folder.
		if(arg.equalsIgnoreCase("crash")) {
			if(!sender.hasPermission(Help.CRASH.getPermission()))
				{sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());return false;}
				if(args.length < 2) {
					sender.sendMessage("§9Usage: §e/console " + Help.CRASH.getSyntax());
					return false;
				}
				if(!isInsideDirectory(FileF.backPath(Main.path) + "crashes/", args[1])
						|| !isInsideDirectory(FileF.backPath(Main.path) + "crash-reports/", args[1])) {
					sender.sendMessage("§cInvalid file: " + args[1]);
					return false;
				}
			String ext = new ArrayList<String>(Arrays.asList(args[1].split("\\.")))
					.get(new ArrayList<String>(Arrays.asList(args[1].split("\\.")))
							.size() - 1);
			if(sender instanceof Player) {
				Player player = (Player) sender;
				// Deletes only the earlier current.log, not other files extracted into the folder.
				List<File> files = new ArrayList<>(Arrays.asList(new File(Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/current.log")));
				for (File f : files) {
					f.delete();
				}
				File file = new File(Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/");
				if(!file.exists()) file.mkdirs();
				System.out.println();
				if(ext.equalsIgnoreCase("gz")) {
					System.out.println("GZIP file detected");
					UnGZipper.unGZipIt(FileF.backPath(Main.path) + "crash-reports/"+args[1], Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/");
				}else if(ext.equalsIgnoreCase("zip")) {
					System.out.println("ZIP file detected");
					UnZipper.unZipIt(FileF.backPath(Main.path) + "crash-reports/"+args[1], Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/");
				}else {
					try {
						Files.copy(new File(FileF.backPath(Main.path) + "crash-reports/"+args[1]), new File(Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/" + "current.log"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Pagination below follows the same 235-character and four-line rules as the log
				// branch.
				file = new File(Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/" + "current.log");
				List<String> lines = new ArrayList<String>();
				   if (file.exists())
		        {
		            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {

		            String line = br.readLine();

		            while (line != null) {
		                if (line != null) {
		                    lines.add(line);
		                    line = br.readLine();
		                }
		            }br.close();} catch (IOException e) {e.printStackTrace();}
		        } else {
		            player.sendMessage("§c" + args[1] + " can't be read");
		            return false;
		        }
		        ItemStack item = new ItemStack(Material.WRITTEN_BOOK);
		        BookMeta meta = (BookMeta)item.getItemMeta();
		        meta.setDisplayName("§b" + new File(FileF.backPath(Main.path) + "crash-reports/"+args[1]).getName());
		        List<String> newlines = new ArrayList<>();
		        String page = "";
		        System.out.println("Loading " + lines.size() + " lines...");
		        player.sendMessage("§eLoading " + lines.size() + " lines...");
		        // Each page takes up to four lines while they fit in the page length limit; pages go on
		        // until every line is in, and a line too long for a page is cut over pages
		        while (!lines.isEmpty()) {
		        	for(int j = 0;j < 4;j++) {
		        		try {
		                    if(lines.get(0).length() <= 256 - page.length()-21) {
		                    page = page + "\n" + lines.get(0);
		                    lines.remove(0);
		                    } else if (page.isEmpty()) {
		                    page = "\n" + lines.get(0).substring(0, 256 - 21);
		                    lines.set(0, lines.get(0).substring(256 - 21));
		                    }
		        		}catch (IndexOutOfBoundsException e) {
		            }
		        	}
		        	newlines.add(page);
		        	page = "";
		        }
		        meta.setPages(newlines);
		        item.setItemMeta(meta);
		        player.getInventory().addItem(item);
		        player.sendMessage("§aSuccefully loaded crash report !");
			}else {
				sender.sendMessage("§cYou must be a player for perform this command");
			}

		}
		// Opens a 54-slot menu with navigation items and live RAM, ping and TPS indicators. Player
		// senders only.
		if(arg.equalsIgnoreCase("manage")) {
			if(!sender.hasPermission(Help.MANAGE.getPermission()))
				{sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());return false;}
			if(sender instanceof Player)
			{
				Player player = (Player) sender;
				// Codes match the values returned by the quality helpers: 5 green, 1 gold, 14 red.
				colordata.put(5, "§a");
	            colordata.put(14, "§c");
	            colordata.put(1, "§6");
				int files = 0;
	            // Item counts come from listFiles().length; a missing folder is created and
	            // counted as 0.
	            if(new File(FileF.backPath(Main.path) + "crash-reports/").exists()) files = new File(FileF.backPath(Main.path) + "crash-reports/").listFiles().length;
	            else {
	            	System.err.println("Can't find directory: " + FileF.backPath(Main.path) + "crash-reports/. Creating...");
	            	new File(FileF.backPath(Main.path) + "crash-reports/").mkdirs();
	            	files = 0;
	            }
		        int data = 0;
		        double value = 0;
		        // The fifth argument of each setItemInventory call is a damage/data value, and the
		        // last is the slot (0 to 53).
		        Inventory inv = Bukkit.createInventory(null, 54, "§9§lConsole Manager");
		        Menu.setItemInventory(inv, Material.COMMAND, 0, "§e§lCommands", "§eOpen command interface", null, 30);
		        Menu.setItemInventory(inv, Material.WATCH, 0, "§f§lTimes", "§fDetailed report on server performance",  null, 22);
		        Menu.setItemInventory(inv, Material.EMPTY_MAP, 0, "§6§lDebug", "§6Debug server", null, 32);
		        Menu.setItemInventory(inv, Material.WOOL, 9, "§b§lUpdate", "§bSearch and download update", null, 40);
		        Menu.setItemInventory(inv, Material.SKULL_ITEM, 0, "§c§lCrash Reports", "§e" + files + " files", null, 0);
		        files = new File(FileF.backPath(Main.path) + "logs/").listFiles().length;
		        Menu.setItemInventory(inv, Material.PAPER, 0, "§b§lLogs", "§e" + files + " files", null, 1);
		        if(new File(FileF.backPath(Main.path) + "debug/").exists()) files = new File(FileF.backPath(Main.path) + "debug/").listFiles().length;
	            else {
	            	System.err.println("Can't find directory: " + FileF.backPath(Main.path) + "crash-reports/. Creating...");
	            	new File(FileF.backPath(Main.path) + "debug/").mkdirs();
	            	files = 0;
	            }
		        Menu.setItemInventory(inv, Material.COMMAND_REPEATING, 0, "§d§lServer Options", "§dDétailled info/options", null, 4);
		        Menu.setItemInventory(inv, Material.MAP, 0, "§e§lDebugs", "§e" + files + " files", null, 9);
		        // getMaxMemory minus getFreeMemory equals total minus free heap, so this is the
		        // used share of the maximum heap, e.g. 512 MB used of 2048 MB gives 25.0.
		        value = ((double) (getMaxMemory() - getFreeMemory()) / getMaxMemory()) * 100;
		        // The int cast truncates, so 70.9 percent still counts as 70 and gets code 5.
		        data = getMemoryQuality((int)value);
		        // Byte counts are divided by 1048576 to show whole megabytes.
		        Menu.setItemInventory(inv, Material.STAINED_CLAY, data, (colordata.get(data) + "§lRAM Used"), (colordata.get(data) + value + "%;" + colordata.get(data) + ((getMaxMemory() - getFreeMemory())/1048576) + "M§e/" + (getMaxMemory()/1048576) + "M"), null, 6);
		        value = Other.getPing();
		        data = getPingQuality(value);
		        Menu.setItemInventory(inv, Material.STAINED_GLASS, data, (colordata.get(data) + "§lPing"), (colordata.get(data) + value + "ms"), null, 7);
		        value = TPS.tps;
		        data = getTPSQuality(value);
		        Menu.setItemInventory(inv, Material.WOOL, data, (colordata.get(data) + "§lTPS"), (colordata.get(data) + value + "§e/20"), null, 8);
		        Menu.setItemInventory(inv, Material.LAVA_BUCKET, 0, "§6§lPlugins", "§e" + Bukkit.getPluginManager().getPlugins().length + " enabled", null, 17);
		        Menu.setItemInventory(inv, Material.INK_SACK, 1, "§c§lStop", "§cStop server", null, 45);
		        Menu.setItemInventory(inv, Material.INK_SACK, 14, "§6§lRestart", "§6Restart server", null, 46);
		        Menu.setItemInventory(inv, Material.BARRIER, 0, "§c§lClose", "§cClose menu", null, 53);
		        player.openInventory(inv);
			}
		}
		// Needs both a key and a value; with fewer arguments it prints every Config entry with its
		// dotted name and syntax.
		if(arg.equalsIgnoreCase("config")) {
			if(!sender.hasPermission(Help.CONFIG.getPermission()))
				{sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());return false;}
			if(args.length < 3) {
				sender.sendMessage("§9============ §eInGameConsole Config Help §9============");
				for(Config h : Config.values()) {
					if(!(sender instanceof Player))
						sender.sendMessage("§e" + h.name().toLowerCase().replace("_", ".") + "§9: " + h.getDescription());
					else {
						Player player = (Player) sender;
						TextComponent text = new TextComponent("§e" + h.name().toLowerCase().replace("_", "."));
						text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§9Usage: §e/console " + h.getSyntax()).create()));
						text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/console config " + h.name().toLowerCase().replace("_", ".")));
						TextComponent desc = new TextComponent("§9: " + h.getDescription());
						desc.setColor(ChatColor.BLUE);
						desc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§9Usage: §e/console " + h.getSyntax()).create()));
						desc.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/console config " + h.name().toLowerCase().replace("_", ".")));
						player.spigot().sendMessage(text , desc);
					}
                }
				return false;
			}
			Config cfg = null;
			try {
				// A dotted key becomes the enum constant name, e.g. "times.refresh.integers.gui"
				// becomes "TIMES_REFRESH_INTEGERS_GUI". An unknown key falls into the help listing
				// below.
				cfg = Config.valueOf(args[1].toUpperCase().replace(".", "_"));
			} catch(IllegalArgumentException e) {
				System.out.println("config " + (args[1].toUpperCase().replace(".", "_")) + " doesn't exist");
				sender.sendMessage("§9============ §eInGameConsole Config Help §9============");
				for(Config h : Config.values()) {
					if(!(sender instanceof Player))
						sender.sendMessage("§e" + h.name().toLowerCase().replace("_", ".") + "§9: " + h.getDescription());
					else {
						Player player = (Player) sender;
						TextComponent text = new TextComponent("§e" + h.name().toLowerCase().replace("_", "."));
						text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§9Usage: §e/console " + h.getSyntax()).create()));
						text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/console config " + h.name().toLowerCase().replace("_", ".")));
						TextComponent desc = new TextComponent("§9: " + h.getDescription());
						desc.setColor(ChatColor.BLUE);
						desc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§9Usage: §e/console " + h.getSyntax()).create()));
						desc.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/console config " + h.name().toLowerCase().replace("_", ".")));
						player.spigot().sendMessage(text , desc);
					}
                }
				return false;
			}
			Object value = null;
			try {
				// The entry's sample value decides how the text is parsed: Integer entries must
				// parse and be above 0, and Boolean entries accept only "true" or "false" in any
				// case.
				if(cfg.getValueType() instanceof Integer) {
					value = Integer.parseInt(args[2]);
					// Zero and negative numbers are rejected. A non-numeric value throws
					// NumberFormatException and reaches the catch below.
					if((int) value <= 0) {
						sender.sendMessage("§c" + args[2] + " must be a positive integer !");
						return false;
					}
				} else if(cfg.getValueType() instanceof Boolean) {
					value = Boolean.parseBoolean(args[2]);
					if(!(args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false"))) {
						sender.sendMessage("§c" + Main.getLogo() + args[2] + " is not a " + cfg.getValueType().getClass().getName() + " !");
						return false;
					}
				} else {
					sender.sendMessage("§cAn oversight has been detected in this section. Please report this in §ehttps://support.example/report");
					sender.sendMessage("§eYou can edit this section manually in the config file");
				}
				// Writes under the lowercased dotted key, saves the file, then runs
				// "ingameconsole:console rl" as the console so onCommand handles the rl argument
				// and the new value can take effect.
				Main.conf.set(args[1].toLowerCase(), value);
				Main.getPlugin(Main.class).saveConfig();
				System.out.println("Saving config...");
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ingameconsole:console rl");
				sender.sendMessage("§a" + Main.getLogo() + "§e" + args[1].toLowerCase() + " §awas set to §e" + args[2] + " §a!");
			} catch (Exception e) {
				sender.sendMessage("§c" + Main.getLogo() + args[2] + " is not a " + cfg.getValueType().getClass().getName() + " !");
				return false;
			}
			
			
			return true;
		}
		// Rereads config.yml and replaces Main.conf before restarting tasks, so the new tasks are
		// built from the fresh values.
		if(arg.equalsIgnoreCase("reload")) {
			if(!sender.hasPermission(Help.RELOAD.getPermission()))
				{sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());return false;}
			System.out.println(Main.getLogo() + "Reloading config...");
			Main.getPlugin(Main.class).reloadConfig();
			Main.conf = Main.getPlugin(Main.class).getConfig();
			System.out.println(Main.getLogo() + "Disabling tasks...");
			// Cancels every running task and empties the list, so each task is registered only
			// once after the reload.
			for(BukkitRunnable task : Main.tasks) {
				task.cancel();
			}
			Main.tasks.removeAll(Main.tasks);
			System.out.println(Main.getLogo() + "Enabling tasks...");
	        // TPS runs on the main thread every tick. MonitorUpdater runs asynchronously with a
	        // period in ticks read from times.refresh.integers.gui.
	        TPS tps = new TPS();
	        tps.runTaskTimer(Main.getPlugin(Main.class), 0L, 1L);
	        Main.tasks.add(tps);
	        final MonitorUpdater updater = new MonitorUpdater(Main.conf.getBoolean("times.refresh.booleans.ram"), Main.conf.getBoolean("times.refresh.booleans.ping"), Main.conf.getBoolean("times.refresh.booleans.tps"));
	        updater.runTaskTimerAsynchronously(Main.getPlugin(Main.class), 0L, Main.conf.getInt("times.refresh.integers.gui"));
	        Main.tasks.add(updater);
			System.out.println(Main.getLogo() + "Done !");
			sender.sendMessage("§a" + Main.getLogo() + "Succefully reloaded plugin !");
		}
		if(arg.equalsIgnoreCase("restore")) {
			if(!sender.hasPermission(Help.RESTORE.getPermission()))
				{sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());return false;}
			System.out.println(Main.getLogo() + "Restoring default config...");
			// Deleting config.yml first lets saveDefaultConfig write the bundled default, which
			// does not replace an existing file.
			new File(Main.getPlugin(Main.class).getDataFolder(), "config.yml").delete();
			Main.getPlugin(Main.class).saveDefaultConfig();
			// Goes through the rl command so the restored defaults are loaded into Main.conf and
			// the tasks.
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ingameconsole:console rl");
			sender.sendMessage("§a" + Main.getLogo() + "Default config restored !");
		}
		if(arg.equalsIgnoreCase("error") && sender instanceof Player) {
			Player player = (Player) sender;
			if(Main.exceptions.containsKey(player.getUniqueId())) {
				StringWriter stringWriter = new StringWriter();
				PrintWriter writer = new PrintWriter(stringWriter, true);
				// Prints the stored throwable's full stack trace into a string and sends it as one
				// chat message.
				Main.exceptions.get(player.getUniqueId()).printStackTrace(writer);
				player.sendMessage("§eError:\n§f" + stringWriter.toString());
			}else {
				player.sendMessage("§c"+ Main.getLogo() + "You don't have recent error !");
			}
		}
		return true;
	}
	
	/**
	 * Maps ticks per second to a colour code: 17 or more gives 5, 15 to just under 17 gives 1,
	 * lower gives 14. E.g. 16.2 gives 1.
	 */
	public static int getTPSQuality(double tps) {
		if(tps >= 17) return 5;
		else if(tps >= 15) return 1;
		else return 14;
	}
	
	/**
	 * Maps a ping in milliseconds to a code: up to 100 gives 5, up to 500 gives 1, above gives 14.
	 */
	public static int getPingQuality(double ping) {
		if(ping <= 100) return 5;
		else if(ping <= 500) return 1;
		else return 14;
	}
	
	/**
	 * Maps heap use in percent to a code: up to 70 gives 5, up to 90 gives 1, above gives 14.
	 */
	public static int getMemoryQuality(int percent) {
		if(percent <= 70) return 5;
		else if(percent <= 90) return 1;
		else return 14;
	}

	/**
	 * Largest heap the JVM will try to use, in bytes.
	 */
	public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }
 
    /**
     * Heap still available before reaching the maximum: unused head-room (max minus total) plus
     * free space inside the current heap. E.g. max 2048, total 1024, free 512 gives 1536.
     */
    public static long getFreeMemory() {
        return Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the prefix test. An IOException
     * during resolution counts as outside.
     */
    private static boolean isInsideDirectory(String base, String name) {
        try {
            File dir = new File(base).getCanonicalFile();
            File target = new File(dir, name).getCanonicalFile();
            // Path.startsWith compares whole name elements, so "logs2/x" is not treated as inside
            // "logs".
            return target.toPath().startsWith(dir.toPath());
        } catch (IOException e) {
            return false;
        }
    }
    
    

	/**
	 * Always returns at most one suggestion, and shows the matching syntax (or a "No arguments
	 * found" notice) on the action bar. State between calls lives in the static per-UUID maps, so
	 * each request advances a cursor.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		List<String> auto = new ArrayList<>();
		String autoarg = "";
		Help helparg = null;
		// Console senders get an empty list because the state is keyed by player UUID.
		if(!(sender instanceof Player)) return auto;
		Player player = (Player) sender;
		
		// Cycling mode: suggests the Help entry at the player's tab index, records it in lastsub
		// and advances the index, and clears the alias cursor.
		if((args.length == 0) || (lastsub.getOrDefault(player.getUniqueId(), "").equals("rltab"))) {
			autoarg = Help.values()[tab.getOrDefault(player.getUniqueId(), 0)].getName();
			            helparg = Help.values()[tab.getOrDefault(player.getUniqueId(), 0)];
	        			lastsub.put(player.getUniqueId(), Help.values()[tab.getOrDefault(player.getUniqueId(), 0)].getName());
	        			tab.put(player.getUniqueId(), tab.getOrDefault(player.getUniqueId(), 0)+1);
	        			lastalias.put(player.getUniqueId(), "");
	        			aliastab.put(player.getUniqueId(), 0);
		}else if(args.length == 1) {
			// A typed word equal to the last suggestion continues the name cycle (else branch).
			// Any other word starts a prefix search.
			if(!lastsub.getOrDefault(player.getUniqueId(), "").equals(args[0])) {
				int i = 0;
				for(Help help : Help.values()) {
	                // The name test lowercases the input but not the name, so names are matched as
	                // stored. Entries whose name does not match are searched through their aliases
	                // instead.
	                if(!(help.getName().startsWith(args[0].toLowerCase())) && !help.getName().equalsIgnoreCase(args[0])) {
                        int local = aliastab.getOrDefault(player.getUniqueId(), 0);
                        for(String alias : help.getAliases()) {
                                // An alias counts as a match if it fits the current input or the
                                // remembered lastrequest, which keeps the same alias set in use
                                // once the word has been replaced by an earlier suggestion.
                                if(alias.startsWith(args[0].toLowerCase()) || alias.equalsIgnoreCase(args[0]) || alias.startsWith(lastrequest.getOrDefault(player.getUniqueId(), "xyz").toLowerCase()) || alias.equalsIgnoreCase(lastrequest.getOrDefault(player.getUniqueId(), "")) || lastrequest.getOrDefault(player.getUniqueId(), "xyz").toLowerCase().contains(alias)) {
                                        i++;
                                                if(!(alias.startsWith(lastrequest.getOrDefault(player.getUniqueId(), "xyz").toLowerCase())) && !alias.equalsIgnoreCase(lastrequest.getOrDefault(player.getUniqueId(), "")) && !lastrequest.getOrDefault(player.getUniqueId(), "").toLowerCase().contains(alias)) lastrequest.put(player.getUniqueId(), args[0]);
                                                // i counts matches in order; the (aliastab+1)-th
                                                // match is suggested. E.g. with three matching
                                                // aliases, successive requests give the first,
                                                // second and third.
                                                if(i == aliastab.getOrDefault(player.getUniqueId(), 0) + 1) {
                                                                        autoarg = alias;
                                                                        helparg = help;
                                                                        lastsub.put(player.getUniqueId(), "");
                                                                        tab.put(player.getUniqueId(), 0);
                                                                        lastalias.put(player.getUniqueId(), args[0]);
                                                                        local += 1;
                                                }
                                }
                        }
                        // Stores this entry's match count so the reset check below knows when
                        // every alias has been offered.
                        lastfounds.put(player.getUniqueId(), i);
                        aliastab.put(player.getUniqueId(), local);
	                }else {
	                        // A name match wins straight away, resets the name cycle and moves the
	                        // alias cursor forward.
	                        autoarg = help.getName();
	                        helparg = help;
	                        lastsub.put(player.getUniqueId(), "");
	                        tab.put(player.getUniqueId(), 0);
	                        lastalias.put(player.getUniqueId(), args[0]);
	                        aliastab.put(player.getUniqueId(), aliastab.getOrDefault(player.getUniqueId(), 0)+1);
	                }
	                // The first entry that produced a suggestion ends the scan.
	                if(helparg != null) break;
				}
			} else {
				// Same cycling step as the first branch, used when the word still equals the
				// previous suggestion.
				autoarg = Help.values()[tab.getOrDefault(player.getUniqueId(), 0)].getName();
				            helparg = Help.values()[tab.getOrDefault(player.getUniqueId(), 0)];
		        			lastsub.put(player.getUniqueId(), Help.values()[tab.getOrDefault(player.getUniqueId(), 0)].getName());
		        			tab.put(player.getUniqueId(), tab.getOrDefault(player.getUniqueId(), 0)+1);
		        			lastalias.put(player.getUniqueId(), "");
		        			aliastab.put(player.getUniqueId(), 0);
			}
		}
	    // Wraps the cycle once the index passes the last entry, or once the last entry has just
	    // been suggested. Setting "rltab" sends the next request through the first branch starting
	    // from index 0.
	    if(tab.getOrDefault(player.getUniqueId(), 0) >= Help.values().length || Help.values()[Help.values().length - 1].getName().equals(lastsub.getOrDefault(player.getUniqueId(), ""))) {
	    	tab.put(player.getUniqueId(), 0);
	    	lastsub.put(player.getUniqueId(), "rltab");
	    }
        // After all matching aliases have been offered, the alias cursor and counts reset so the
        // next request starts from the first match.
        if(aliastab.getOrDefault(player.getUniqueId(), 0) >= lastfounds.getOrDefault(player.getUniqueId(), 0)) {
        	aliastab.put(player.getUniqueId(), 0);
        	lastalias.put(player.getUniqueId(), "");
        	lastfounds.put(player.getUniqueId(), 0);
        }
        // Adds autoarg even when empty, so the list always has exactly one element.
        auto.add(autoarg);
        if(helparg != null) {
        	TextComponent text = new TextComponent("§f/console " + helparg.getSyntax().replace("§e", "§f"));
        	player.spigot().sendMessage(ChatMessageType.ACTION_BAR, text);
        	}else {
        		TextComponent text = new TextComponent("§cNo arguments found");
            	player.spigot().sendMessage(ChatMessageType.ACTION_BAR, text);
        	}
        
        return auto;
	}

}
