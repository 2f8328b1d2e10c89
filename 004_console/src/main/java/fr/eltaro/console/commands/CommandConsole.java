/*
 * Handles /console by mapping the first argument to a Help entry and running the matching branch.
 * The show branch flips a player's flag in the shared activated map. The send branch joins the
 * remaining arguments and dispatches them as the console sender. The log and crash branches check
 * that the named file lies inside the logs or crash-reports folder under
 * FileF.backPath(Main.path), clear the player's current.log under Main.path/InGameConsole, unpack
 * or copy the file there, read it back and give the player a written book of it. Main.path must be
 * set by onEnable before log or crash run.
 */
package fr.eltaro.console.commands;

import com.google.common.io.Files;

import fr.eltaro.console.Main;
import fr.eltaro.console.functions.FileF;
import fr.eltaro.console.functions.UnGZipper;
import fr.eltaro.console.functions.UnZipper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class CommandConsole implements CommandExecutor {

	/**
	 * Per-player show flag, public and static so other classes can read it. A player with no entry
	 * counts as off through getOrDefault, so the first show turns it on.
	 */
	public static Map<Player, Boolean> activated = new ConcurrentHashMap<>();
	public static ArrayList<Player> r = new ArrayList<>();
	
	/**
	 * Canonical subcommand name for the current call. It lives on the executor instance, so it is
	 * cleared at the top of every call instead of being carried between calls.
	 */
	private String arg = "";

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		arg = "";
		if (args.length > 0)
			for (Help h : Help.values())
				if (h.getAliases().contains(args[0]) || h.getName().equalsIgnoreCase(args[0])) {
					arg = h.getName();
					break;
				}
		if (arg.equals("")) {
			sender.sendMessage("§9=============== §eCommandManager Help §9===============");
			for (Help h : Help.values())
				sender.sendMessage("§e" + h.getName() + "§9: " + h.getDescription());
			// Returning false also lets Bukkit send the command's usage text after the help list.
			return false;
		}

		if (arg.equalsIgnoreCase("show")) {
			// Only players can toggle. A non-player sender skips this block, and the call returns
			// true with no reply.
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (!player.hasPermission(Help.SHOW.getPermission())) {
					player.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
					return false;
				}
				if (activated.getOrDefault(player, false)) {
					activated.put(player, false);
					player.sendMessage("§cConsole disabled");
				} else {
					activated.put(player, true);
					player.sendMessage("§aConsole enabled !");
				}
				System.out.println(player.getName() + " connected");
			}
		}
		if (arg.equalsIgnoreCase("send")) {
			if (!sender.hasPermission(Help.SEND.getPermission())) {
				sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
				return false;
			}
			if (args.length < 2) {
				sender.sendMessage("§9Usage: §e/console " + Help.SEND.getSyntax());
				return false;
			}
			// Builds the command from args[1] onward with a space after each word, e.g. "send say
			// hi" gives "say hi " with a trailing space. It runs with console rights, not the
			// sender's.
			String str = "";
			for (int i = 0; i < args.length - 1; i++) {
				str += args[i + 1] + " ";
			}

			sender.sendMessage("§9Executing §e/" + str);
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), str);
		}
		if (arg.equalsIgnoreCase("log")) {
			if (!sender.hasPermission(Help.LOG.getPermission())) {
				sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
				return false;
			}
			if (args.length < 2) {
				sender.sendMessage("§9Usage: §e/console " + Help.LOG.getSyntax());
				return false;
			}
			// Canonical paths reject a name that leaves the logs folder or names the folder
			// itself, such as ../ops.json or a single dot. The check runs before the player test,
			// so the console also sees this reply.
			if (!isInDirectory(new File(FileF.backPath(Main.path) + "logs/"),
					new File(FileF.backPath(Main.path) + "logs/" + args[1]))) {
				sender.sendMessage("§cFile not found in logs directory");
				return false;
			}
			// Takes the text after the last dot, e.g. latest.log.gz gives gz. A name without a dot
			// yields the whole name and so goes to the plain copy.
			String ext = new ArrayList<>(Arrays.asList(args[1].split("\\.")))
					.get(new ArrayList<>(Arrays.asList(args[1].split("\\."))).size() - 1);
			if (sender instanceof Player) {
				Player player = (Player) sender;
				// Removing the old current.log first means a failed unpack or copy leaves nothing
				// behind. The existence check below then reports the file as unreadable instead of
				// showing the previous one.
				List<File> files = new ArrayList<>(
						Arrays.asList(new File(Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/current.log")));

				for (File f : files)
					f.delete();
				// Creates the per-player folder keyed by UUID, and InGameConsole/logs too if it
				// has gone missing since enable.
				File file = new File(Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/");
				if (!file.exists())
					file.mkdirs();
				System.out.println();
				if (ext.equalsIgnoreCase("gz")) {
					System.out.println("GZIP file detected");
					UnGZipper.unGZipIt(FileF.backPath(Main.path) + "logs/" + args[1],
							Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/");
				} else if (ext.equalsIgnoreCase("zip")) {
					System.out.println("ZIP file detected");
					UnZipper.unZipIt(FileF.backPath(Main.path) + "logs/" + args[1],
							Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/");
				} else {
					try {
						// A copy failure is only printed. The missing current.log is then caught
						// by the existence check below.
						Files.copy(new File(FileF.backPath(Main.path) + "logs/" + args[1]),
								new File(Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/current.log"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Only current.log is read back. If it is absent, the file could not be read and no
				// book is given.
				file = new File(Main.path + "InGameConsole/logs/" + player.getUniqueId() + "/" + "current.log");
				List<String> lines = new ArrayList<>();
				if (file.exists()) {
					// Lines are decoded as UTF-8 whatever the source encoding. A read error keeps
					// the lines read so far and still builds the book from them.
					try (BufferedReader br = new BufferedReader(
								new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
						String line = br.readLine();
						while (line != null) {
							if (line != null) {
								lines.add(line);
								line = br.readLine();
							}
						}
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					player.sendMessage("§c" + args[1] + " can't be read");
					return false;
				}

				ItemStack item = new ItemStack(Material.WRITTEN_BOOK);
				BookMeta meta = (BookMeta) item.getItemMeta();
				// The book is named after the requested source file, not after current.log.
				meta.setDisplayName("§b"
						+ new File(FileF.backPath(Main.path) + "logs/" + args[1]).getName());
				List<String> newlines = new ArrayList<>();
				String page = "";
				System.out.println("Loading " + lines.size() + " lines...");
				player.sendMessage("§eLoading " + lines.size() + " lines...");
				while (!lines.isEmpty()) {
					// A page takes at most four lines. A line is added only if it fits in 256
					// minus 21 minus the page's current length. For example, with 200 characters
					// already on the page, the next line must be at most 35 characters. A line
					// that does not fit stays at the head of the list for the next page, and pages
					// go on until the list is empty. A line too long for any page fills an empty
					// page and its rest comes next.
					for (int j = 0; j < 4; j++) {
						// When the list runs out, get(0) throws and the exception is swallowed, so
						// the page ends there.
						try {
							if (lines.get(0).length() <= 256 - page.length() - 21) {
								page += "\n" + lines.get(0);
								lines.remove(0);
							} else if (page.isEmpty()) {
								// After a split the page is 236 characters long, so the budget for
								// more lines is 256 - 236 - 21 = -1 and nothing else joins it. A
								// 500-character line thus spreads over three pages holding 235,
								// 235 and 30 of its characters.
								page = "\n" + lines.get(0).substring(0, 256 - 21);
								lines.set(0, lines.get(0).substring(256 - 21));
							}
						} catch (IndexOutOfBoundsException e) {
						}
					}
					// Every page text starts with a newline, since each line or chunk is prefixed
					// by one. A page is never empty, because an empty page always takes or splits
					// the head line.
					newlines.add(page);
					page = "";
				}
				meta.setPages(newlines);
				item.setItemMeta(meta);
				player.getInventory().addItem(item);
				player.sendMessage("§aSuccefully loaded log !");
			} else {
				sender.sendMessage("§cYou must be a player for perform this command");
			}
		}
		// Mirrors the log branch, with crash-reports as the source and
		// InGameConsole/crashes/<uuid> as the work folder. That folder is not created at enable,
		// so mkdirs below creates it on first use.
		if (arg.equalsIgnoreCase("crash")) {
			if (!sender.hasPermission(Help.CRASH.getPermission())) {
				sender.sendMessage(Main.getPlugin(Main.class).getCommand("console").getPermissionMessage());
				return false;
			}
			if (args.length < 2) {
				sender.sendMessage("§9Usage: §e/console " + Help.CRASH.getSyntax());
				return false;
			}
			// Same containment test as the log branch, applied to the crash-reports folder.
			if (!isInDirectory(new File(FileF.backPath(Main.path) + "crash-reports/"),
					new File(FileF.backPath(Main.path) + "crash-reports/" + args[1]))) {
				sender.sendMessage("§cFile not found in crash-reports directory");
				return false;
			}
			String ext = new ArrayList<>(Arrays.asList(args[1].split("\\.")))
					.get(new ArrayList<>(Arrays.asList(args[1].split("\\."))).size() - 1);
			if (sender instanceof Player) {
				Player player = (Player) sender;
				List<File> files = new ArrayList<>(
						Arrays.asList(new File(Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/current.log")));

				for (File f : files)
					f.delete();
				File file = new File(Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/");
				if (!file.exists())
					file.mkdirs();
				System.out.println();
				if (ext.equalsIgnoreCase("gz")) {
					System.out.println("GZIP file detected");
					UnGZipper.unGZipIt(FileF.backPath(Main.path) + "crash-reports/" + args[1],
							Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/");
				} else if (ext.equalsIgnoreCase("zip")) {
					System.out.println("ZIP file detected");
					UnZipper.unZipIt(FileF.backPath(Main.path) + "crash-reports/" + args[1],
							Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/");
				} else {
					try {
						Files.copy(new File(FileF.backPath(Main.path) + "crash-reports/" + args[1]),
								new File(Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/current.log"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				file = new File(Main.path + "InGameConsole/crashes/" + player.getUniqueId() + "/" + "current.log");
				List<String> lines = new ArrayList<>();
				if (file.exists()) {
					try (BufferedReader br = new BufferedReader(
								new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
						String line = br.readLine();
						while (line != null) {
							if (line != null) {
								lines.add(line);
								line = br.readLine();
							}
						}
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					player.sendMessage("§c" + args[1] + " can't be read");
					return false;
				}

				ItemStack item = new ItemStack(Material.WRITTEN_BOOK);
				BookMeta meta = (BookMeta) item.getItemMeta();
				meta.setDisplayName(
						"§b" + new File(FileF.backPath(Main.path) + "crash-reports/" + args[1]).getName());
				List<String> newlines = new ArrayList<>();
				String page = "";
				System.out.println("Loading " + lines.size() + " lines...");
				player.sendMessage("§eLoading " + lines.size() + " lines...");
				// Pages are built exactly as in the log branch, so any change to the 4-line or
				// 256/21 limits must be made in both places to keep the books alike.
				while (!lines.isEmpty()) {
					for (int j = 0; j < 4; j++) {
						try {
							if (lines.get(0).length() <= 256 - page.length() - 21) {
								page += "\n" + lines.get(0);
								lines.remove(0);
							} else if (page.isEmpty()) {
								page = "\n" + lines.get(0).substring(0, 256 - 21);
								lines.set(0, lines.get(0).substring(256 - 21));
							}
						} catch (IndexOutOfBoundsException e) {
						}
					}
					newlines.add(page);
					page = "";
				}
				meta.setPages(newlines);
				item.setItemMeta(meta);
				player.getInventory().addItem(item);
				player.sendMessage("§aSuccefully loaded crash report !");
			} else {
				sender.sendMessage("§cYou must be a player for perform this command");
			}
		}

		// A handled subcommand returns true, so Bukkit sends no usage after it.
		return true;
	}

	/**
	 * Compares canonical paths, which resolve "..", and Path.startsWith matches whole name
	 * elements, so logs2/a.log is not inside logs. The base folder itself is excluded, and any
	 * IOException while resolving counts as outside.
	 */
	private static boolean isInDirectory(File base, File file) {
		try {
			return file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath())
					&& !file.getCanonicalFile().equals(base.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

}
