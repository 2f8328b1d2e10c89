/*
 * Runs the /console command. The first argument is matched against the Help entries by alias or
 * name. The matched name picks a subcommand: toggling a player's console view, running a command
 * as the server console, turning a log or crash report into a written book, or opening a 54-slot
 * status menu. With no match it lists the help entries. For the log and crash subcommands, the
 * file name is checked to lie inside the server's logs or crash-reports folder. The file is then
 * copied or extracted to a per-player current.log and read line by line. Its lines are packed into
 * book pages and the book is given to the player. Static fields hold state that the rest of the
 * plugin can read.
 */
package fr.eltaro.console.commands;

import com.google.common.io.Files;

import fr.eltaro.console.Main;
import fr.eltaro.console.functions.FileF;
import fr.eltaro.console.functions.Menu;
import fr.eltaro.console.functions.Other;
import fr.eltaro.console.functions.UnGZipper;
import fr.eltaro.console.functions.UnZipper;
import fr.eltaro.console.tasks.TPS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class CommandConsole implements CommandExecutor {

	/**
	 * Per-player console toggle flipped by the show subcommand; a player with no entry counts as
	 * false.
	 */
	public static Map<Player, Boolean> activated = new ConcurrentHashMap<Player, Boolean>();
	public static ArrayList<Player> r = new ArrayList<Player>();
	/**
	 * Instance field reset at the start of each call, because the same executor object handles
	 * every call.
	 */
	private String arg = "";
	/**
	 * Maps a quality code (5, 1 or 14) to a chat colour; it is filled only when the manage
	 * subcommand runs, so it is empty before the first manage call.
	 */
	public static Map<Integer, String> colordata = new HashMap<Integer, String>();
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	
		//Help checker
		this.arg = "";
		// Alias lookup uses the list's contains and is case-sensitive, while the name match
		// ignores case. On a match, arg becomes the entry's own name. With no arguments or no
		// match, arg stays empty and the help list is shown.
		if(args.length > 0) {
			for(Help h : Help.values()) {
				if(h.getAliases().contains(args[0]) || h.getName().equalsIgnoreCase(args[0])) {
					arg = h.getName();
					break;
				}
			}
		}
		
		//Help
		if(arg.equals("")) {
			sender.sendMessage("§9=============== §eCommandManager Help §9===============");
			for(Help h : Help.values()) {
				if(sender instanceof Player) {
					Player p = (Player) sender;
					String aliases = "";
					for(String alias : h.getAliases()) {
						// Every alias is followed by ", ", so the hover text ends with a trailing
						// comma.
						aliases = aliases+alias+", ";
					}
					TextComponent send = new TextComponent("§e"+h.getName()+"§9: "+h.getDescription());
					send.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§9Usage: §e/console "+h.getSyntax()+"\n§9Aliases: §e"+aliases).create()));
					send.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/console "+h.getName()));
					p.spigot().sendMessage(send);
				}else {
					sender.sendMessage("§e"+h.getName()+"§9: "+h.getDescription());
				}
			}
			// Returning false after help makes Bukkit also send the command's usage text.
			return false;
		}
		
		//Show
		if(arg.equalsIgnoreCase("show")) {
			// A sender that is not a player gets no reply here and the method returns true at the
			// end.
			if(sender instanceof Player) {
				Player p = (Player) sender;
				if(p.hasPermission(Help.SHOW.getPermission())) {
					if(activated.getOrDefault(p, false)) {
						activated.put(p, false);
						p.sendMessage("§cConsole disabled");
					} else {
						activated.put(p, true);
						p.sendMessage("§aConsole enabled !");
					}
					
                    System.out.println(p.getName()+" connected");
                    
				} else {
					p.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
					return false;
				}
			}
		}
		
		//Send
		
		if(arg.equalsIgnoreCase("send")) {
			if(!sender.hasPermission(Help.SEND.getPermission())) {
				sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
				return false;
			}
			if(args.length < 2) {
				sender.sendMessage("§9Usage: §e/console "+Help.SEND.getSyntax());
				return false;
			}
			String command = "";
			
			// Joins args[1] onward with a space after each, for example "/console send say hi"
			// gives "say hi ", which is dispatched without a slash as the console sender.
			for(int i = 0; i < args.length -1; i++) {
				command = command+args[i+1]+" ";
			}
			sender.sendMessage("§9Executing §e/"+command);
			
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
		}
		
		//Log
		if(arg.equalsIgnoreCase("log")) {
			if(!sender.hasPermission(Help.LOG.getPermission())) {
				sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
				return false;
			}
			if(args.length < 2) {
				sender.sendMessage("§9Usage: §e/console "+Help.LOG.getSyntax());
				return false;
			}
			// Canonical resolution rejects names that leave the server's logs folder, such as
			// "../server.properties".
			if(!isInside(new File(FileF.backPath(Main.path)+"logs/"), args[1])) {
				sender.sendMessage("§cInvalid file name");
				return false;
			}
			
			// The extension is the text after the last dot, so "x.log.gz" gives "gz"; a name with
			// no dot yields the whole name.
			String ext = new ArrayList<String>(Arrays.asList(args[1].split("\\.")))
					.get(new ArrayList<String>(Arrays.asList(args[1].split("\\."))).size()-1);
			
			if(sender instanceof Player) {
				
				Player p = (Player) sender;
				
				// The list holds the file extracted for the previous request, so that a file that
				// can't be read now is not shown from it.
				List<File> toDel = new ArrayList<File>(Arrays.asList(new File(Main.path+"InGameConsole/logs/"+p.getUniqueId()+"/current.log")));
				
				for(File f : toDel) {
					f.delete();
				}
				
				// Each player works in a folder named by UUID, so two players' current.log files
				// never collide.
				File data = new File(Main.path+"InGameConsole/logs/"+p.getUniqueId()+"/");
				if(!data.exists()) data.mkdirs();
				System.out.println();
				if(ext.equalsIgnoreCase("gz")) {
					System.out.println("GZIP file detected");
					// Only output named current.log in that folder is read below; anything else
					// extracted there is not shown.
					UnGZipper.unGZipIt(FileF.backPath(Main.path)+"logs/"+args[1], Main.path+"InGameConsole/logs/"+p.getUniqueId()+"/");
				} else {
					if(ext.equalsIgnoreCase("zip")) {
						System.out.println("ZIP file detected");
						UnZipper.unZipIt(FileF.backPath(Main.path)+"logs/"+args[1], Main.path+"InGameConsole/logs/"+p.getUniqueId()+"/");
					} else {
						try {
							Files.copy(
									new File(FileF.backPath(Main.path)+"logs/"+args[1]), 
									new File(Main.path+"InGameConsole/logs/"+p.getUniqueId()+"/current.log"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				File f = new File(Main.path+"InGameConsole/logs/"+p.getUniqueId()+"/"+"current.log");
				
				List<String> log = new ArrayList<String>();
				String line;

				// If the copy or extraction produced no current.log, the player is told the file
				// can't be read and gets no book.
				if(f.exists()) {
					try ( BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8")) ) {
						line = br.readLine();
						while(line != null) {
							if(line != null) {
								log.add(line);
								line = br.readLine();
							}
						}
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					p.sendMessage("§c" + args[1] + " can't be read");
					return false;
				}
				ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
				BookMeta meta = (BookMeta) book.getItemMeta();
				// The book is named after the source file's base name, without the folder.
				meta.setDisplayName("§b"+new File(FileF.backPath(Main.path)+"logs/"+args[1]).getName());
				
				List<String> newlines = new ArrayList<String>();
				String text = "";
				
				
				System.out.println("Loading "+log.size()+" lines...");
				p.sendMessage("§eLoading "+log.size()+" lines...");
				
				// Each pass builds one page from at most four lines, each prefixed with a newline,
				// so every page starts with a line break. A page is never empty, because an
				// over-long line is split onto an empty page.
				while (!log.isEmpty()) {
					for(int j=0; j < 4; j++) {
						// Once the list is empty, get(0) throws and the page ends there.
						try {
							// A line joins the page only if its length is at most 256 minus the
							// page text so far minus 21. On an empty page a 200-character line
							// fits (limit 235). The page is then 201 characters, so the next line
							// must be at most 34. A line that does not fit stays first in the
							// list, so the rest of this page stays short, and pages go on until
							// the list is empty. A longer line fills an empty page and its rest
							// comes next.
							if(log.get(0).length() <= 256-text.length()-13-8) {
								text = text+"\n"+log.get(0);
								log.remove(0);
							} else if (text.isEmpty()) {
								text = "\n" + log.get(0).substring(0, 256-13-8);
								log.set(0, log.get(0).substring(256-13-8));
							}
						} catch (IndexOutOfBoundsException e) {
						}
					}
					newlines.add(text);
					text = "";
				}
				meta.setPages(newlines);
				book.setItemMeta(meta);
				
				p.getInventory().addItem(book);
				p.sendMessage("§aSuccefully loaded log !");
			} else {
				sender.sendMessage("§cYou must be a player for perform this command");
			}
		}
		
		//Crash
		if(arg.equalsIgnoreCase("crash")) {
			if(!sender.hasPermission(Help.CRASH.getPermission())) {
				sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
				return false;
			}
			if(args.length < 2) {
				sender.sendMessage("§9Usage: §e/console "+Help.CRASH.getSyntax());
				return false;
			}
			// The crash subcommand follows the same steps as log, but reads from the server's
			// crash-reports folder and works in InGameConsole/crashes.
			if(!isInside(new File(FileF.backPath(Main.path)+"crash-reports/"), args[1])) {
				sender.sendMessage("§cInvalid file name");
				return false;
			}
			
			String ext = new ArrayList<String>(Arrays.asList(args[1].split("\\.")))
					.get(new ArrayList<String>(Arrays.asList(args[1].split("\\."))).size()-1);
			
			if(sender instanceof Player) {
				
				Player p = (Player) sender;
				
				List<File> toDel = new ArrayList<File>(Arrays.asList(new File(Main.path+"InGameConsole/crashes/"+p.getUniqueId()+"/current.log")));
				
				for(File f : toDel) {
					f.delete();
				}
				
				File data = new File(Main.path+"InGameConsole/crashes/"+p.getUniqueId()+"/");
				if(!data.exists()) data.mkdirs();
				System.out.println();
				if(ext.equalsIgnoreCase("gz")) {
					System.out.println("GZIP file detected");
					UnGZipper.unGZipIt(FileF.backPath(Main.path)+"crash-reports/"+args[1], Main.path+"InGameConsole/crashes/"+p.getUniqueId()+"/");
				} else {
					if(ext.equalsIgnoreCase("zip")) {
						System.out.println("ZIP file detected");
						UnZipper.unZipIt(FileF.backPath(Main.path)+"crash-reports/"+args[1], Main.path+"InGameConsole/crashes/"+p.getUniqueId()+"/");
					} else {
						try {
							Files.copy(
									new File(FileF.backPath(Main.path)+"crash-reports/"+args[1]), 
									new File(Main.path+"InGameConsole/crashes/"+p.getUniqueId()+"/current.log"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				File f = new File(Main.path+"InGameConsole/crashes/"+p.getUniqueId()+"/"+"current.log");
				
				List<String> crash = new ArrayList<String>();
				String line;

				if(f.exists()) {
					try ( BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8")) ) {
						line = br.readLine();
						while(line != null) {
							if(line != null) {
								crash.add(line);
								line = br.readLine();
							}
						}
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					p.sendMessage("§c" + args[1] + " can't be read");
					return false;
				}
				ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
				BookMeta meta = (BookMeta) book.getItemMeta();
				meta.setDisplayName("§b"+new File(FileF.backPath(Main.path)+"crash-reports/"+args[1]).getName());
				List<String> newlines = new ArrayList<String>();
				String text = "";
				
				
				System.out.println("Loading "+crash.size()+" lines...");
				p.sendMessage("§eLoading "+crash.size()+" lines...");
				
				while (!crash.isEmpty()) {
					for(int j=0; j < 4; j++) {
						try {
							// Same packing as for logs: with 100 characters already on the page,
							// the next line fits only if it is at most 135 characters (256 - 100 -
							// 21).
							if(crash.get(0).length() <= 256-text.length()-13-8) {
								text = text+"\n"+crash.get(0);
								crash.remove(0);
							} else if (text.isEmpty()) {
								text = "\n" + crash.get(0).substring(0, 256-13-8);
								crash.set(0, crash.get(0).substring(256-13-8));
							}
						} catch (IndexOutOfBoundsException e) {
						}
					}
					newlines.add(text);
					text = "";
				}
				meta.setPages(newlines);
				book.setItemMeta(meta);
				
				p.getInventory().addItem(book);
				p.sendMessage("§aSuccefully loaded crash report !");
			} else {
				sender.sendMessage("§cYou must be a player for perform this command");
			}
		}
		
		//Manage
		if(arg.equalsIgnoreCase("manage")) {
			if(!sender.hasPermission(Help.MANAGE.getPermission())) {
				sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
				return false;
			}
			// Console senders get no message, only the false result.
			if(!(sender instanceof Player)) {
				return false;
			}
			Player p = (Player) sender;
			
			//ColorData
			colordata.put(5, "§a");
			// The codes 5, 14 and 1 are also the item data values passed to Menu below, where they
			// select lime, red and orange for wool, clay and glass, so item colour and text colour
			// match.
			colordata.put(14, "§c");
			colordata.put(1, "§6");
			
			int files = 0;
			
			if(new File(FileF.backPath(Main.path)+"crash-reports/").exists()) {
				// The count covers every entry in the folder, including subfolders; a missing
				// folder is created and counts as 0.
				files = new File(FileF.backPath(Main.path)+"crash-reports/").listFiles().length;
			} else {
				System.err.println("Can't find directory: "+FileF.backPath(Main.path)+"crash-reports/. Creating...");
				new File(FileF.backPath(Main.path)+"crash-reports/").mkdirs();
				files = 0;
			}
			
			int data = 0;
			double value = 0D;
			// 54 slots make six rows, numbered 0 to 53, which the slot arguments below use.
			Inventory inv = Bukkit.createInventory(null, 54, "§9§lConsole Manager");
			Menu.setItemInventory(inv, Material.COMMAND, 0, "§e§lCommands", "§eOpen command interface", null, 30);
			Menu.setItemInventory(inv, Material.WATCH, 0, "§f§lTimes",  "§fDetailed report on server performance", null, 22);
			Menu.setItemInventory(inv, Material.EMPTY_MAP, 0, "§6§lDebug",  "§6Debug server", null, 32);
			Menu.setItemInventory(inv, Material.WOOL, 9, "§b§lUpdate",  "§bSearch and download update", null, 40);

			Menu.setItemInventory(inv, Material.SKULL_ITEM, 0, "§c§lCrash Reports",  "§e"+files+" files", null, 0);
			files = new File(FileF.backPath(Main.path)+"logs/").listFiles().length;
			Menu.setItemInventory(inv, Material.PAPER, 0, "§b§lLogs", "§e"+files+" files", null, 1);
			
			
			if(new File(FileF.backPath(Main.path)+"debug/").exists()) {
				files = new File(FileF.backPath(Main.path)+"debug/").listFiles().length;
			} else {
				System.err.println("Can't find directory: "+FileF.backPath(Main.path)+"debug/. Creating...");
				new File(FileF.backPath(Main.path)+"debug/").mkdirs();
				files = 0;
			}
			
			Menu.setItemInventory(inv, Material.COMMAND_REPEATING, 0, "§d§lServer Options", "§dDétailled info/options", null, 4);
			Menu.setItemInventory(inv, Material.MAP, 0, "§e§lDebugs",  "§e"+files+" files", null, 9);
			// Used heap as a percentage of the maximum. For example, max 4096M, total 2048M and
			// free 512M give 2560M available and 1536M used, so 37.5%.
			value = 100D*(((double) getMaxMemory()-getFreeMemory())/((double) getMaxMemory())); 
			// The cast truncates, so 90.9% becomes 90 and still scores orange.
			data = getMemoryQuality((int) value);
			// Dividing by 1048576 turns bytes into megabytes; the percentage is shown with all of
			// its double digits.
			Menu.setItemInventory(inv, Material.STAINED_CLAY, data, colordata.get(data)+"§lRAM Used",  colordata.get(data)+value+"%;"+colordata.get(data)+((getMaxMemory() - getFreeMemory()))/1048576+"M§e/"+getMaxMemory()/1048576+"M", null, 6);
			value = Other.getPing();
			data = getPingQuality(value);
			Menu.setItemInventory(inv, Material.STAINED_GLASS, data, colordata.get(data)+"§lPing",  colordata.get(data)+value+"ms", null, 7);
			value = TPS.tps;
			data = getTPSQuality(value);
			Menu.setItemInventory(inv, Material.WOOL, data, colordata.get(data)+"§lTPS",  colordata.get(data)+value+"§e/20", null, 8);
			
			Menu.setItemInventory(inv, Material.LAVA_BUCKET, 0, "§6§lPlugins",  "§e"+Bukkit.getPluginManager().getPlugins().length+" enabled", null, 17);
			Menu.setItemInventory(inv, Material.INK_SACK, 1, "§c§lStop", "§cStop server", null, 45);
			Menu.setItemInventory(inv, Material.INK_SACK, 14, "§6§lRestart", "§6Restart server", null, 46);
			Menu.setItemInventory(inv, Material.BARRIER, 0, "§c§lClose", "§cClose menu", null, 53);
			
			p.openInventory(inv);
		}
		
		return true;
	}
	/**
	 * TPS of 17 or more gives 5, 15 to under 17 gives 1, and anything lower gives 14; for example
	 * 16.5 gives 1.
	 */
	public static int getTPSQuality(double d) {
		if(d >= 17) {
			return 5;
		} else {
			if(d >= 15) {
				return 1;
			} else {
				return 14;
			}
		}
	}
	/**
	 * Ping of up to 100 ms gives 5, up to 500 ms gives 1, and above that 14; for example 250 gives
	 * 1.
	 */
	public static int getPingQuality(double d) {
		if(d <= 100) {
			return 5;
		} else {
			if(d <= 500) {
				return 1;
			} else {
				return 14;
			}
		}
	}
    /**
     * Percent used of up to 70 gives 5, 71 to 90 gives 1, and 91 or more gives 14.
     */
    public static int getMemoryQuality(int d) {
    	if(d <= 70) {
    		return 5;
    	}else {
    		if(d <= 90) {
    			return 1;
    		}else {
    			return 14;
    		}
    	}
    }
    public static long getMaxMemory() {
    	return Runtime.getRuntime().maxMemory();
    }
    public static long getFreeMemory() {
    	// Heap still obtainable: the unused part of the current heap plus the room left to grow up
    	// to the maximum.
    	return Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
    }
    /**
     * Canonical paths resolve ".." and links, and the separator added to basePath requires the
     * target to lie strictly below base. For example, with base /srv/logs, the name "../x"
     * resolves to /srv/x and is rejected, and base itself fails too. Any IOException counts as
     * outside.
     */
    private static boolean isInside(File base, String name) {
    	try {
    		String basePath = base.getCanonicalPath();
    		String target = new File(base, name).getCanonicalPath();
    		return target.startsWith(basePath + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
}
