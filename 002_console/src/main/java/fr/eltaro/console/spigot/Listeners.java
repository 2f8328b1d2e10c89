/*
 * Handles every click in the plugin's chest and anvil menus, and the chat replies those menus ask
 * for. onClick routes each click by the open inventory's exact title. Depending on the menu, it
 * runs commands, toggles server settings through ServerOption, edits the whitelist and operator
 * list, or chains menus together: OS choice, then version choice, then a confirmation that calls
 * updateServer. A click that needs typed input stores a PlayerAction in actions and closes the
 * menu; onChat then cancels the player's next chat message and, on the main thread, opens an anvil
 * or list menu with it. Per-player choices live in the static maps actions, selected, os and
 * versions, which both handlers share.
 */
package fr.eltaro.console.spigot;

import fr.eltaro.console.spigot.buildtools.BuildTools;
import fr.eltaro.console.spigot.buildtools.OperatingSystem;
import fr.eltaro.console.spigot.buildtools.Version;
import fr.eltaro.console.spigot.functions.FileF;
import fr.eltaro.console.spigot.functions.Menu;
import fr.eltaro.console.spigot.functions.NetFile;
import fr.eltaro.console.spigot.functions.Other;
import fr.eltaro.console.spigot.functions.PlayerAction;
import fr.eltaro.console.spigot.functions.ServerOption;
import fr.eltaro.console.spigot.functions.Skull;
import fr.eltaro.console.spigot.tasks.Debug;
import fr.eltaro.console.spigot.tasks.Timings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Menus are told apart only by their title strings. A title changed where a menu is built must
 * also change in the matching check in onClick, or clicks in that menu are no longer handled or
 * cancelled.
 */
public class Listeners implements Listener {
	/**
	 * Plugin instance, used here only to schedule tasks; all menu state is static, so every
	 * instance of this listener shares it.
	 */
	private Main main;
	public Listeners(Main main) {
		this.main = main;
	}
	/**
	 * The PlayerAction each player's next chat line is meant for; PlayerAction.NULL or no entry
	 * lets chat pass through. onChat reads it on the chat thread while the main thread writes it,
	 * so it is a ConcurrentHashMap, unlike the other maps, which only the main-thread handlers
	 * touch.
	 */
	static Map<Player, PlayerAction> actions = new ConcurrentHashMap<>();
	/**
	 * Inventory slot of the head the player last picked in the Whitelisted or Operators menu. It
	 * is removed whenever one of those menus is rebuilt, so a slot from an older list is never
	 * applied to a new one.
	 */
	static Map<Player, Integer> selected = new HashMap<>();

	/**
	 * Set when updateServer starts a build, so a second confirm is refused with a message.
	 */
	public static boolean updating = false;
	public static boolean lite = false;
	/**
	 * The Server Options inventory built by updateServer and handed to the BuildTools task. While
	 * it is non-null, the Console Manager's options button reopens it instead of showing a fresh
	 * menu.
	 */
	public static Inventory updateinv = null;
	/**
	 * The three early returns drop clicks on empty slots and on items without a display name
	 * before any menu check, so those clicks are never cancelled here. Every menu branch that
	 * matches ends by cancelling the click and resending the inventory, so nothing can be taken
	 * out of a menu.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		Player player = (Player)event.getWhoClicked();
		Inventory inv = event.getInventory();
		ItemStack item = event.getCurrentItem();
		if(item == null) return;
		if(!item.hasItemMeta()) return;
		if(!item.getItemMeta().hasDisplayName()) return;
		// Main menu: each test below runs on its own against the same clicked item, and the click
		// is cancelled once all of them have run.
		if(inv.getName().equals("§9§lConsole Manager")) {
			if(item.getType().equals(Material.COMMAND)) {
				player.performCommand("console");
				player.closeInventory();
			}
			if(item.getType().equals(Material.WATCH)) {
				// Only one timing run per player. The click is cancelled here because the return
				// skips the cancel at the end of this block.
				if(Timings.inProgress.contains(player)) {
					player.sendMessage("§cA timing is already in progress !");
					event.setCancelled(true);
					player.updateInventory();
					return;
				}
				player.performCommand("timings on");
				player.sendMessage("§eTimings in progress... End in 3 minutes");
				player.closeInventory();
				// Starts the Timings task off the main thread with no delay and a 20-tick period,
				// so it runs about once a second.
				new Timings(player).runTaskTimerAsynchronously(main, 0, 20);
			}
			if(item.getType().equals(Material.EMPTY_MAP)) {
				player.performCommand("debug start");
				player.sendMessage("§eDebug in progress... End in " + Main.conf.getInt("times.loading.debug") + " seconds");
				player.closeInventory();
				// The config gives the delay in seconds and the scheduler counts ticks at 20 per
				// second, so a value of 10 runs Debug 200 ticks later.
				new Debug(player).runTaskLater(main, Main.conf.getInt("times.loading.debug") * 20);
			}
			// Matched by a substring of the display name rather than by material.
			if(item.getItemMeta().getDisplayName().contains("TPS")) {
				player.performCommand("tps");
				player.closeInventory();
			}
			if(item.getItemMeta().getDisplayName().equals("§b§lUpdate")) {
				player.sendMessage("§cComing soon... Please check\n§bhttps://www.spigotmc.org/resources/in-game-console.58611/history");
			}
			if(item.getType().equals(Material.COMMAND_REPEATING)) {
				Inventory i = Bukkit.createInventory(null, 27, "§d§lServer Options");
				// Once an update has started, updateinv holds that update's menu and is reopened
				// so its state stays visible.
				if(updateinv != null) {
					player.openInventory(updateinv);
				}else {
					// The last argument is the slot. Players and settings sit at 0–2 and the name
					// at 8, operator and whitelist entries at 9–11, dimension and flight toggles
					// at 18–20, the version at 13 and Back at 26 of the three nine-slot rows.
					Menu.setItemInventory(i, Material.LAVA_BUCKET, 0, "§6§lVersion", "§e" + Bukkit.getBukkitVersion() + ";§a§l[Update]", null, 13);
					Menu.setItemInventory(i, Material.SKULL_ITEM, 3, "§e§lOnline Players", "§a" + Bukkit.getOnlinePlayers().size() + "/" + Bukkit.getMaxPlayers(), null, 0);
					// The stack size mirrors the online count, so with 3 players online the head
					// shows 3.
					i.getItem(0).setAmount(Bukkit.getOnlinePlayers().size());
					Menu.setItemInventory(i, Material.SKULL_ITEM, 3, "§e§lMax Players", "§e" + Bukkit.getMaxPlayers() + getEditButton(), null, 1);
					Menu.setItemInventory(i, Material.WEB, 0, "§a§lOnline Mode", getColor(Bukkit.getOnlineMode()) + Bukkit.getOnlineMode() + getEditButton(), null, 2);
					Menu.setItemInventory(i, Material.NAME_TAG, 0, "§e§lServer Name", "§e" + Bukkit.getServerName() + getEditButton(), null, 8);
					Menu.setItemInventory(i, Material.DIAMOND_SWORD, 0, "§b§lOperators", "§6" + Bukkit.getOperators().size() + " players" + getEditButton(), null, 9);
					// The amount is set only for a positive count; with no operators the stack
					// keeps the amount Menu gave it.
					if(Bukkit.getOperators().size() > 0) {
						i.getItem(9).setAmount(Bukkit.getOperators().size());
					}
					Menu.setItemInventory(i, Material.PAPER, 0, "§f§lWhitelisted", "§6" + Bukkit.getWhitelistedPlayers().size() + " players" + getEditButton(), null, 10);
					if(Bukkit.getWhitelistedPlayers().size() > 0) {
						i.getItem(10).setAmount(Bukkit.getWhitelistedPlayers().size());
					}
					Menu.setItemInventory(i, Material.PAPER, 0, "§f§lWhitelist", getColor(Bukkit.hasWhitelist()) + Bukkit.hasWhitelist() + getEditButton(), null, 11);
					Menu.setItemInventory(i, Material.EYE_OF_ENDER, 0, "§d§lAllow End", getColor(Bukkit.getAllowEnd()) + Bukkit.getAllowEnd() + getEditButton(), null, 18);
					Menu.setItemInventory(i, Material.QUARTZ, 0, "§4§lAllow Nether", getColor(Bukkit.getAllowNether()) + Bukkit.getAllowNether() + getEditButton(), null, 19);
					Menu.setItemInventory(i, Material.FEATHER, 0, "§b§lAllow Flight", getColor(Bukkit.getAllowFlight()) + Bukkit.getAllowFlight() + getEditButton(), null, 20);
					Menu.setItemInventory(i, Material.BARRIER, 0, "§c§lBack", null, null, 26);
					player.openInventory(i);
				}
			}
			if(item.getType().equals(Material.BARRIER)) player.closeInventory();
			if(item.getItemMeta().getDisplayName().equals("§c§lStop")) player.performCommand("stop");
			if(item.getItemMeta().getDisplayName().equals("§6§lRestart")) player.performCommand("restart");
			event.setCancelled(true);
			player.updateInventory();
		}
		// Server Options: the whitelist toggle uses Bukkit directly, while online mode, nether,
		// end and flight are written through ServerOption.set and followed by a clickable reload
		// prompt.
		if(inv.getName().equals("§d§lServer Options")) {
			if(item.getItemMeta().getDisplayName().equals("§f§lWhitelist")) {
				if(Bukkit.hasWhitelist()) {
					Bukkit.setWhitelist(false);
					Bukkit.reloadWhitelist();
				}else {
					Bukkit.setWhitelist(true);
					Bukkit.reloadWhitelist();
				}
				// Slot 11 is rebuilt from Bukkit.hasWhitelist() read after the change, so turning
				// the whitelist off makes the lore read §cfalse followed by the edit suffix.
				Menu.setItemInventory(inv, Material.PAPER, 0, "§f§lWhitelist", getColor(Bukkit.hasWhitelist()) + Bukkit.hasWhitelist() + getEditButton(), null, 11);
				
			}
			if(item.getType().equals(Material.WEB)) {
				if(Bukkit.getOnlineMode()) {
					// The property gets the opposite of the current value, as the text "true" or
					// "false".
					ServerOption.set("online-mode", "false");
					player.sendMessage("§cOffline mode is dangerous! Hackers and cracked accounts can connect to this server!");
				}else {
					ServerOption.set("online-mode", "true");
				}
				sendReloadMessage(player);
				Menu.setItemInventory(inv, Material.WEB, 0, "§a§lOnline Mode", getColor(Bukkit.getOnlineMode()) + Bukkit.getOnlineMode() + getEditButton(), null, 2);
			}
			// Closing the menu and storing the action hands the next chat line to onChat, which
			// opens the Server Name anvil with it.
			if(item.getType().equals(Material.NAME_TAG)) {
				player.closeInventory();
				actions.put(player, PlayerAction.RENAMING);
				player.sendMessage("§eType the new server's name in chat");
			}
			if(item.getItemMeta().getDisplayName().equals("§e§lMax Players")) {
				player.closeInventory();
				actions.put(player, PlayerAction.MAX_PLAYERS);
				player.sendMessage("§eType the new player limit in chat");
				
			}
			// Builds the 54-slot list. Add at 0, Remove at 1, filler panes at 2–7 and Back at 8
			// fill the top row, and addItem puts one head per whitelisted player into the first
			// free slots from 9 on. Past 45 entries, the remaining heads do not fit and are not
			// shown.
			if(item.getItemMeta().getDisplayName().equals("§f§lWhitelisted")) {
				selected.remove(player);
				Inventory i = Bukkit.createInventory(null, 54, "§f§lWhitelisted");
				Menu.setItemInventory(i, Material.PAPER, 0, "§a§lAdd", "§aAdd player by his name", null, 0);
				Menu.setItemInventory(i, Material.INK_SACK, 1, "§c§lRemove", "§cRemove selected player", null, 1);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 2);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 3);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 4);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 5);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 6);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 7);
				Menu.setItemInventory(i, Material.BARRIER, 0, "§c§lBack", null, null, 8);
				for(OfflinePlayer p : Bukkit.getWhitelistedPlayers()) {
					ItemStack it = Skull.getPlayerSkull(p.getName());
					ItemMeta meta = it.getItemMeta();
					// The head's display name is the player's name behind the §a§l prefix, which
					// the Remove handler strips to look the player up again.
					meta.setDisplayName("§a§l" + p.getName());
					meta.setLore(new ArrayList<>(Arrays.asList("§7§l[Click] §7to select")));
					meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
					it.setItemMeta(meta);
					i.addItem(it);
				}
				player.openInventory(i);
			}
			// Same layout as the whitelist list, with a sword as the Add button and one head per
			// operator.
			if(item.getItemMeta().getDisplayName().equals("§b§lOperators")) {
				selected.remove(player);
				Inventory i = Bukkit.createInventory(null, 54, "§b§lOperators");
				Menu.setItemInventory(i, Material.DIAMOND_SWORD, 0, "§a§lAdd", "§aAdd player by his name", null, 0);
				Menu.setItemInventory(i, Material.INK_SACK, 1, "§c§lRemove", "§cRemove selected player", null, 1);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 2);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 3);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 4);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 5);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 6);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 7);
				Menu.setItemInventory(i, Material.BARRIER, 0, "§c§lBack", null, null, 8);
				for(OfflinePlayer p : Bukkit.getOperators()) {
					ItemStack it = Skull.getPlayerSkull(p.getName());
					ItemMeta meta = it.getItemMeta();
					meta.setDisplayName("§a§l" + p.getName());
					meta.setLore(new ArrayList<>(Arrays.asList("§7§l[Click] §7to select")));
					meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
					it.setItemMeta(meta);
					i.addItem(it);
				}
				player.openInventory(i);
			}
			if(item.getType().equals(Material.QUARTZ)) {
				if(Bukkit.getAllowNether()) {
					ServerOption.set("allow-nether", "false");
				}else {
					ServerOption.set("allow-nether", "true");
				}
				sendReloadMessage(player);
			}
			if(item.getType().equals(Material.EYE_OF_ENDER)) {
				if(Bukkit.getAllowEnd()) {
					ServerOption.set("allow-end", "false");
				}else {
					ServerOption.set("allow-end", "true");
				}
				sendReloadMessage(player);
			}
			if(item.getType().equals(Material.FEATHER)) {
				if(Bukkit.getAllowFlight()) {
					ServerOption.set("allow-flight", "false");
				}else {
					ServerOption.set("allow-flight", "true");
				}
				sendReloadMessage(player);
			}
			// Back runs the console manage command rather than rebuilding the menu here.
			if(item.getType().equals(Material.BARRIER)) player.performCommand("console manage");
			if(item.getType().equals(Material.LAVA_BUCKET)) {
				// The size is one more than the first element of Other.euclidienne's result for
				// the OS count and 9, times 9, so it is always a whole number of nine-slot rows,
				// as chest inventories require.
				Inventory i = Bukkit.createInventory(null, (Other.euclidienne(OperatingSystem.values().length, 9)[0] + 1) * 9, "§b§lSelect an OS (1/2)");
				for(OperatingSystem sys : OperatingSystem.values()) {
					i.addItem(sys.getIcon());
				}
				player.openInventory(i);
			}
			event.setCancelled(true);
			player.updateInventory();
		}
		if(inv.getName().equals("§b§lSelect an OS (1/2)")) {
			// The old choice is dropped first, so if the clicked name matches no OperatingSystem,
			// no OS is stored and no next menu opens.
			os.remove(player);
			for(OperatingSystem o : OperatingSystem.values()) {
				if(o.getName().equals(item.getItemMeta().getDisplayName())) {
					os.put(player, o);
					break;
				}
			}
			if(os.containsKey(player)) {
				Inventory i = Bukkit.createInventory(null, (Other.euclidienne(Version.values().length, 9)[0] + 1) * 9, "§6§lSelect a version (2/2)");
				for(Version version : Version.values()) {
					i.addItem(version.getIcon());
				}
				player.openInventory(i);
			}
			event.setCancelled(true);
			player.updateInventory();
		}
		if(inv.getName().equals("§6§lSelect a version (2/2)")) {
			// Same as the OS step: a name that matches no Version leaves no entry and keeps the
			// player on this menu.
			versions.remove(player);
			for(Version o : Version.values()) {
				if(o.getName().equals(item.getItemMeta().getDisplayName())) {
					versions.put(player, o);
					break;
				}
			}
			if(versions.containsKey(player)) {
				Inventory i = Bukkit.createInventory(null, 18, "§a§lFinalization");
				// os.get(player) relies on the OS step having stored an entry, since this listener
				// opens the version menu only after it. Slot 2 shows the OS, slot 6 the version,
				// and slot 13 the confirm button.
				i.setItem(2, os.get(player).getIcon());
				i.setItem(6, versions.get(player).getIcon());
				Menu.setItemInventory(i, Material.INK_SACK, 10, "§a§lConfirm", "§aLaunch update", null, 13);
				player.openInventory(i);
			}
			event.setCancelled(true);
			player.updateInventory();
		}
		if(inv.getName().equals("§a§lFinalization")) {
			// Confirm is recognised by material. Clicking the OS or version icon reopens that
			// selector so either choice can change, and picking again returns here.
			if(item.getType().equals(Material.INK_SACK)) updateServer(versions.get(player), os.get(player), player);
			if(event.getSlot() == 2) {
				Inventory i = Bukkit.createInventory(null, (Other.euclidienne(OperatingSystem.values().length, 9)[0] + 1) * 9, "§b§lSelect an OS (1/2)");
				for(OperatingSystem sys : OperatingSystem.values()) {
					i.addItem(sys.getIcon());
				}
				player.openInventory(i);
			}
			if(event.getSlot() == 6) {
				Inventory i = Bukkit.createInventory(null, (Other.euclidienne(Version.values().length, 9)[0] + 1) * 9, "§6§lSelect a version (2/2)");
				for(Version version : Version.values()) {
					i.addItem(version.getIcon());
				}
				player.openInventory(i);
			}
			event.setCancelled(true);
			player.updateInventory();
		}
		if(inv.getName().equals("§f§lWhitelisted")) {
			if(item.getType().equals(Material.SKULL_ITEM)) {
				// The previously picked head, if still present, gets its normal lore back before
				// the new slot is stored and marked, so at most one head shows Selected.
				if(selected.get(player) != null) {
					if(inv.getItem(selected.get(player)) != null) {
						ItemStack i = inv.getItem(selected.get(player));
						ItemMeta meta = i.getItemMeta();
						meta.setLore(new ArrayList<>(Arrays.asList("§7§l[Click] §7to select")));
						i.setItemMeta(meta);
					}
				}
				selected.put(player, event.getSlot());
				ItemMeta meta = item.getItemMeta();
				meta.setLore(new ArrayList<>(Arrays.asList("§6§lSelected")));
				item.setItemMeta(meta);
			}
			// Add is the paper at slot 0; onChat handles the typed name, adds it and rebuilds this
			// list.
			if(item.getType().equals(Material.PAPER)) {
				actions.put(player, PlayerAction.WHITELIST);
				player.closeInventory();
				player.sendMessage("§eWrite player name in chat");
			}
			// Remove acts on the stored slot, not the clicked one. The head's display name minus
			// §a§l, e.g. §a§lAlex → Alex, is looked up with getOfflinePlayer and unwhitelisted,
			// then the head's amount is set to 0 to clear it from the list.
			if(item.getType().equals(Material.INK_SACK) && selected.get(player) != null) {
				if(inv.getItem(selected.get(player)) != null) {
					ItemStack i = inv.getItem(selected.get(player));
					Bukkit.getOfflinePlayer(i.getItemMeta().getDisplayName().replace("§a§l", "")).setWhitelisted(false);
					i.setAmount(0);
				}
			}
			// Back rebuilds Server Options here from current values instead of running a command.
			if(item.getType().equals(Material.BARRIER)) {
				Inventory i = Bukkit.createInventory(null, 27, "§d§lServer Options");
				Menu.setItemInventory(i, Material.LAVA_BUCKET, 0, "§6§lVersion", "§e" + Bukkit.getBukkitVersion() + ";§a§l[Search Update]", null, 13);
				Menu.setItemInventory(i, Material.SKULL_ITEM, 3, "§e§lOnline Players", "§a" + Bukkit.getOnlinePlayers().size() + "/" + Bukkit.getMaxPlayers(), null, 0);
				i.getItem(0).setAmount(Bukkit.getOnlinePlayers().size());
				Menu.setItemInventory(i, Material.SKULL_ITEM, 3, "§e§lMax Players", "§e" + Bukkit.getMaxPlayers() + getEditButton(), null, 1);
				Menu.setItemInventory(i, Material.WEB, 0, "§a§lOnline Mode", getColor(Bukkit.getOnlineMode()) + Bukkit.getOnlineMode() + getEditButton(), null, 2);
				Menu.setItemInventory(i, Material.NAME_TAG, 0, "§e§lServer Name", "§e" + Bukkit.getServerName() + getEditButton(), null, 8);
				Menu.setItemInventory(i, Material.DIAMOND_SWORD, 0, "§b§lOperators", "§6" + Bukkit.getOperators().size() + " players" + getEditButton(), null, 9);
				if(Bukkit.getOperators().size() > 0) {
					i.getItem(9).setAmount(Bukkit.getOperators().size());
				}
				Menu.setItemInventory(i, Material.PAPER, 0, "§f§lWhitelisted", "§6" + Bukkit.getWhitelistedPlayers().size() + " players" + getEditButton(), null, 10);
				if(Bukkit.getWhitelistedPlayers().size() > 0) {
					i.getItem(10).setAmount(Bukkit.getWhitelistedPlayers().size());
				}
				Menu.setItemInventory(i, Material.PAPER, 0, "§f§lWhitelist", getColor(Bukkit.hasWhitelist()) + Bukkit.hasWhitelist() + getEditButton(), null, 11);
				Menu.setItemInventory(i, Material.EYE_OF_ENDER, 0, "§d§lAllow End", getColor(Bukkit.getAllowEnd()) + Bukkit.getAllowEnd() + getEditButton(), null, 18);
				Menu.setItemInventory(i, Material.QUARTZ, 0, "§4§lAllow Nether", getColor(Bukkit.getAllowNether()) + Bukkit.getAllowNether() + getEditButton(), null, 19);
				Menu.setItemInventory(i, Material.FEATHER, 0, "§b§lAllow Flight", getColor(Bukkit.getAllowFlight()) + Bukkit.getAllowFlight() + getEditButton(), null, 20);
				Menu.setItemInventory(i, Material.BARRIER, 0, "§c§lBack", null, null, 26);
				player.openInventory(i);
			}
			event.setCancelled(true);
			player.updateInventory();
		}
		// Mirrors the Whitelisted handler, with the sword as Add and setOp(false) as Remove.
		if(inv.getName().equals("§b§lOperators")) {
			if(item.getType().equals(Material.SKULL_ITEM)) {
				if(selected.get(player) != null) {
					if(inv.getItem(selected.get(player)) != null) {
						ItemStack i = inv.getItem(selected.get(player));
						ItemMeta meta = i.getItemMeta();
						meta.setLore(new ArrayList<>(Arrays.asList("§7§l[Click] §7to select")));
						i.setItemMeta(meta);
					}
				}
				selected.put(player, event.getSlot());
				ItemMeta meta = item.getItemMeta();
				meta.setLore(new ArrayList<>(Arrays.asList("§6§lSelected")));
				item.setItemMeta(meta);
			}
			if(item.getType().equals(Material.DIAMOND_SWORD)) {
				actions.put(player, PlayerAction.OP);
				player.closeInventory();
				player.sendMessage("§eWrite player name in chat");
			}
			if(item.getType().equals(Material.INK_SACK) && selected.get(player) != null) {
				if(inv.getItem(selected.get(player)) != null) {
					ItemStack i = inv.getItem(selected.get(player));
					Bukkit.getOfflinePlayer(i.getItemMeta().getDisplayName().replace("§a§l", "")).setOp(false);
					i.setAmount(0);
				}
			}
			if(item.getType().equals(Material.BARRIER)) {
				Inventory i = Bukkit.createInventory(null, 27, "§d§lServer Options");
				Menu.setItemInventory(i, Material.LAVA_BUCKET, 0, "§6§lVersion", "§e" + Bukkit.getBukkitVersion() + ";§a§l[Search Update]", null, 13);
				Menu.setItemInventory(i, Material.SKULL_ITEM, 3, "§e§lOnline Players", "§a" + Bukkit.getOnlinePlayers().size() + "/" + Bukkit.getMaxPlayers(), null, 0);
				i.getItem(0).setAmount(Bukkit.getOnlinePlayers().size());
				Menu.setItemInventory(i, Material.SKULL_ITEM, 3, "§e§lMax Players", "§e" + Bukkit.getMaxPlayers() + getEditButton(), null, 1);
				Menu.setItemInventory(i, Material.WEB, 0, "§a§lOnline Mode", getColor(Bukkit.getOnlineMode()) + Bukkit.getOnlineMode() + getEditButton(), null, 2);
				Menu.setItemInventory(i, Material.NAME_TAG, 0, "§e§lServer Name", "§e" + Bukkit.getServerName() + getEditButton(), null, 8);
				Menu.setItemInventory(i, Material.DIAMOND_SWORD, 0, "§b§lOperators", "§6" + Bukkit.getOperators().size() + " players" + getEditButton(), null, 9);
				if(Bukkit.getOperators().size() > 0) {
					i.getItem(9).setAmount(Bukkit.getOperators().size());
				}
				Menu.setItemInventory(i, Material.PAPER, 0, "§f§lWhitelisted", "§6" + Bukkit.getWhitelistedPlayers().size() + " players" + getEditButton(), null, 10);
				if(Bukkit.getWhitelistedPlayers().size() > 0) {
					i.getItem(10).setAmount(Bukkit.getWhitelistedPlayers().size());
				}
				Menu.setItemInventory(i, Material.PAPER, 0, "§f§lWhitelist", getColor(Bukkit.hasWhitelist()) + Bukkit.hasWhitelist() + getEditButton(), null, 11);
				Menu.setItemInventory(i, Material.EYE_OF_ENDER, 0, "§d§lAllow End", getColor(Bukkit.getAllowEnd()) + Bukkit.getAllowEnd() + getEditButton(), null, 18);
				Menu.setItemInventory(i, Material.QUARTZ, 0, "§4§lAllow Nether", getColor(Bukkit.getAllowNether()) + Bukkit.getAllowNether() + getEditButton(), null, 19);
				Menu.setItemInventory(i, Material.FEATHER, 0, "§b§lAllow Flight", getColor(Bukkit.getAllowFlight()) + Bukkit.getAllowFlight() + getEditButton(), null, 20);
				Menu.setItemInventory(i, Material.BARRIER, 0, "§c§lBack", null, null, 26);
				player.openInventory(i);
			}
			event.setCancelled(true);
			player.updateInventory();
		}
		// Anvil opened by onChat: the display name in slot 0 is the text the player typed, and
		// Rename writes it as server-name.
		if(inv.getName().equals("§b§lServer Name")) {
			if(item.getItemMeta().getDisplayName().equals("§c§lCancel")) {
				player.sendMessage("§cRename cancelled !");
				player.closeInventory();
			}
			if(item.getItemMeta().getDisplayName().equals("§a§lRename")) {
				ServerOption.set("server-name", inv.getItem(0).getItemMeta().getDisplayName());
				player.sendMessage("§a§lThe new server's name is §e§l" + inv.getItem(0).getItemMeta().getDisplayName());
				sendReloadMessage(player);
				player.closeInventory();
			}
			event.setCancelled(true);
			player.updateInventory();
		}
		if(inv.getName().equals("§b§lPlayer Limit")) {
			if(item.getItemMeta().getDisplayName().equals("§c§lCancel")) {
				player.sendMessage("§cEdit cancelled !");
				player.closeInventory();
			}
			if(item.getItemMeta().getDisplayName().equals("§a§lSet player limit")) {
				// Slot 0's name is "Max Players: " plus the parsed number, so stripping that
				// prefix gives back the digits, e.g. "Max Players: 50" → "50". This setting
				// prompts a restart rather than a reload.
				ServerOption.set("max-players", inv.getItem(0).getItemMeta().getDisplayName().replace("Max Players: ", ""));
				player.sendMessage("§a§lThe new player limit is §e§l" + inv.getItem(0).getItemMeta().getDisplayName().replace("Max Players: ", ""));
				sendRestartMessage(player);
				player.closeInventory();
			}
			event.setCancelled(true);
			player.updateInventory();
		}
	}
	/**
	 * Each scheduled branch resets the action to NULL before acting, so at most one branch runs
	 * per message and the player's following message is normal chat again. The typed text is kept
	 * in msg, which the lambda reads when it runs later.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		String msg = event.getMessage();
		// The event comes on a chat thread: a reply that an action waits for is kept out of the
		// chat here and handled on the main thread, where menus and the server's lists change.
		if(actions.getOrDefault(player, PlayerAction.NULL) == PlayerAction.NULL) return;
		event.setCancelled(true);
		Bukkit.getScheduler().runTask(main, () -> {
			if(actions.get(player) == PlayerAction.RENAMING) {
				actions.put(player, PlayerAction.NULL);
				Inventory inv = Bukkit.createInventory(null, InventoryType.ANVIL, "§b§lServer Name");
				// The anvil's first slot holds a name tag named with the typed text, which the
				// Server Name handler in onClick reads back from slot 0.
				Menu.setItemInventory(inv, Material.NAME_TAG, 0, msg, null, null, 0);
				Menu.setItemInventory(inv, Material.INK_SACK, 1, "§c§lCancel", null, null, 1);
				Menu.setItemInventory(inv, Material.INK_SACK, 10, "§a§lRename", "§asave server's name", null, 2);
				player.openInventory(inv);
			}
			if(actions.get(player) == PlayerAction.MAX_PLAYERS) {
				actions.put(player, PlayerAction.NULL);
				Inventory inv = Bukkit.createInventory(null, InventoryType.ANVIL, "§b§lPlayer Limit");
				// Text such as "abc" makes parseInt throw, so the player is told and no menu
				// opens; the action is already reset, so they must click Max Players again. A
				// leading minus is accepted, so "-5" is shown as Max Players: -5.
				int max = -1;
				try {
					max = Integer.parseInt(msg);
				} catch(NumberFormatException | NullPointerException e) {
					player.sendMessage("§cYou must enter a valid integer !");
					return;
				}
				Menu.setItemInventory(inv, Material.SKULL_ITEM, 3, "Max Players: " + max, null, null, 0);
				Menu.setItemInventory(inv, Material.INK_SACK, 1, "§c§lCancel", null, null, 1);
				Menu.setItemInventory(inv, Material.INK_SACK, 10, "§a§lSet player limit", "§aSave max players", null, 2);
				player.openInventory(inv);
			}
			if(actions.get(player) == PlayerAction.WHITELIST) {
				actions.put(player, PlayerAction.NULL);
				// Whitelists the typed name, then rebuilds and reopens the Whitelisted list so the
				// new head appears; selected is cleared because slot positions shift.
				if(Bukkit.getOfflinePlayer(msg) != null) {
					Bukkit.getOfflinePlayer(msg).setWhitelisted(true);
					player.sendMessage("§aSuccessfully added §l" + msg + "§a to whitelist");
				}else {
					player.sendMessage("§cThis player doesn't exist");
				}
				selected.remove(player);
				Inventory i = Bukkit.createInventory(null, 54, "§f§lWhitelisted");
				Menu.setItemInventory(i, Material.PAPER, 0, "§a§lAdd", "§aAdd player by his name", null, 0);
				Menu.setItemInventory(i, Material.INK_SACK, 1, "§c§lRemove", "§cRemove selected player", null, 1);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 2);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 3);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 4);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 5);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 6);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 7);
				Menu.setItemInventory(i, Material.BARRIER, 0, "§c§lBack", null, null, 8);
				for(OfflinePlayer p : Bukkit.getWhitelistedPlayers()) {
					ItemStack it = Skull.getPlayerSkull(p.getName());
					ItemMeta meta = it.getItemMeta();
					meta.setDisplayName("§a§l" + p.getName());
					meta.setLore(new ArrayList<>(Arrays.asList("§7§l[Click] §7to select")));
					meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
					it.setItemMeta(meta);
					i.addItem(it);
				}
				player.openInventory(i);
			}
			if(actions.get(player) == PlayerAction.OP) {
				actions.put(player, PlayerAction.NULL);
				// Same as the whitelist branch, but ops the named player and reopens the Operators
				// list.
				if(Bukkit.getOfflinePlayer(msg) != null) {
					Bukkit.getOfflinePlayer(msg).setOp(true);
					player.sendMessage("§aSuccessfully opped §l" + msg);
				}else {
					player.sendMessage("§cThis player doesn't exist");
				}
				selected.remove(player);
				Inventory i = Bukkit.createInventory(null, 54, "§b§lOperators");
				Menu.setItemInventory(i, Material.DIAMOND_SWORD, 0, "§a§lAdd", "§aAdd player by his name", null, 0);
				Menu.setItemInventory(i, Material.INK_SACK, 1, "§c§lRemove", "§cRemove selected player", null, 1);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 2);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 3);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 4);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 5);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 6);
				Menu.setItemInventory(i, Material.STAINED_GLASS_PANE, 5, " ", null, null, 7);
				Menu.setItemInventory(i, Material.BARRIER, 0, "§c§lBack", null, null, 8);
				for(OfflinePlayer p : Bukkit.getOperators()) {
					ItemStack it = Skull.getPlayerSkull(p.getName());
					ItemMeta meta = it.getItemMeta();
					meta.setDisplayName("§a§l" + p.getName());
					meta.setLore(new ArrayList<>(Arrays.asList("§7§l[Click] §7to select")));
					meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
					it.setItemMeta(meta);
					i.addItem(it);
				}
				player.openInventory(i);
			}
		});
	}
	/**
	 * Per-player choices from the OS and version menus, read together when the Finalization menu
	 * is built and when Confirm calls updateServer.
	 */
	static Map<Player, OperatingSystem> os = new HashMap<>();
	static Map<Player, Version> versions = new HashMap<>();
	/**
	 * Colour code for a boolean shown in lore: true gives green §a and false red §c, so an enabled
	 * whitelist reads §atrue.
	 */
	public static String getColor(boolean b) {
		if(b) return "§a";
		else return "§c";
	}
	/**
	 * Lore suffix for editable entries. It starts with ';', the same separator the other lore
	 * strings passed to Menu.setItemInventory use between parts.
	 */
	public String getEditButton() {
		return ";§a§l[Edit]";
	}
	/**
	 * Sends one chat line whose second part is clickable: hovering shows a hint, and clicking
	 * makes the player run /bukkit:reload, the namespaced form of the reload command.
	 */
	public void sendReloadMessage(Player player) {
		TextComponent text = new TextComponent("§cThis change require to ");
		TextComponent button = new TextComponent("§e§l[Reload Server]");
		button.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§e§l[Click]§e reload server").create()));
		button.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bukkit:reload"));
		text.addExtra(button);
		player.spigot().sendMessage(text);
	}
	/**
	 * Same pattern as sendReloadMessage, but the button runs /spigot:restart; only the max-players
	 * change uses it.
	 */
	public void sendRestartMessage(Player player) {
		TextComponent text = new TextComponent("§4This change require to ");
		TextComponent button = new TextComponent("§6§l[Restart Server]");
		button.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§e§l[Click]§e restart server").create()));
		button.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/spigot:restart"));
		text.addExtra(button);
		player.spigot().sendMessage(text);
	}
	/**
	 * Refuses while updating is set. Otherwise it opens a fresh Server Options menu and deletes
	 * any BuildTools.jar in the folder given by FileF.backPath(Main.path). It then shows progress
	 * items in slot 13, loads the jar through NetFile, and hands the menu to a BuildTools task for
	 * the chosen OS and version. updateinv must be assigned before the task is built, because the
	 * task receives updateinv.
	 */
	public void updateServer(Version version, OperatingSystem sys, Player player) {
		if(updating) {
			player.sendMessage("Server is already updating");
			player.updateInventory();
			return;
		}
		updating = true;
		Inventory i = Bukkit.createInventory(null, 27, "§d§lServer Options");
		// This copy of the menu adds a third lore part to the version entry.
		Menu.setItemInventory(i, Material.LAVA_BUCKET, 0, "§6§lVersion", "§e" + Bukkit.getBukkitVersion() + ";§a§l[Search Update];§cWindows only !", null, 13);
		Menu.setItemInventory(i, Material.SKULL_ITEM, 3, "§e§lOnline Players", "§a" + Bukkit.getOnlinePlayers().size() + "/" + Bukkit.getMaxPlayers(), null, 0);
		i.getItem(0).setAmount(Bukkit.getOnlinePlayers().size());
		Menu.setItemInventory(i, Material.SKULL_ITEM, 3, "§e§lMax Players", "§e" + Bukkit.getMaxPlayers() + getEditButton(), null, 1);
		Menu.setItemInventory(i, Material.WEB, 0, "§a§lOnline Mode", getColor(Bukkit.getOnlineMode()) + Bukkit.getOnlineMode() + getEditButton(), null, 2);
		Menu.setItemInventory(i, Material.NAME_TAG, 0, "§e§lServer Name", "§e" + Bukkit.getServerName() + getEditButton(), null, 8);
		Menu.setItemInventory(i, Material.DIAMOND_SWORD, 0, "§b§lOperators", "§6" + Bukkit.getOperators().size() + " players" + getEditButton(), null, 9);
		if(Bukkit.getOperators().size() > 0) {
			i.getItem(9).setAmount(Bukkit.getOperators().size());
		}
		Menu.setItemInventory(i, Material.PAPER, 0, "§f§lWhitelisted", "§6" + Bukkit.getWhitelistedPlayers().size() + " players" + getEditButton(), null, 10);
		if(Bukkit.getWhitelistedPlayers().size() > 0) {
			i.getItem(10).setAmount(Bukkit.getWhitelistedPlayers().size());
		}
		Menu.setItemInventory(i, Material.PAPER, 0, "§f§lWhitelist", getColor(Bukkit.hasWhitelist()) + Bukkit.hasWhitelist() + getEditButton(), null, 11);
		Menu.setItemInventory(i, Material.EYE_OF_ENDER, 0, "§d§lAllow End", getColor(Bukkit.getAllowEnd()) + Bukkit.getAllowEnd() + getEditButton(), null, 18);
		Menu.setItemInventory(i, Material.QUARTZ, 0, "§4§lAllow Nether", getColor(Bukkit.getAllowNether()) + Bukkit.getAllowNether() + getEditButton(), null, 19);
		Menu.setItemInventory(i, Material.FEATHER, 0, "§b§lAllow Flight", getColor(Bukkit.getAllowFlight()) + Bukkit.getAllowFlight() + getEditButton(), null, 20);
		Menu.setItemInventory(i, Material.BARRIER, 0, "§c§lBack", null, null, 26);
		player.openInventory(i);
		System.out.println("Starting update to " + FileF.backPath(Main.path) + "BuildTools.jar" + "...");
		player.updateInventory();
		// Slot 13 of the already open menu is overwritten at each stage; the download item below
		// replaces this search item.
		Menu.setItemInventory(i, Material.WRITTEN_BOOK, 0, "§e§lSearching BuildTools.jar", null, null, 13);
		if(new File(FileF.backPath(Main.path) + "BuildTools.jar").exists()) {
			new File(FileF.backPath(Main.path) + "BuildTools.jar").delete();
		}
		Menu.setItemInventory(i, Material.WOOL, 9, "§b§lDownloading BuildTools.jar", "§bDownloading last successfull build...", null, 13);
		// Loads the jar into the path just cleared, before the BuildTools task is created.
		new NetFile(new File(FileF.backPath(Main.path) + "BuildTools.jar"), "https://hub.spigotmc.org/jenkins/job/BuildTools/lastSuccessfulBuild/artifact/target/BuildTools.jar", -1).load();
		Listeners.updateinv = i;
		BuildTools buildtools = new BuildTools(updateinv, sys, version);
		// Delay 0 and period 1: the task runs on the main thread every tick.
		buildtools.runTaskTimer(main, 0, 1);
		player.openInventory(updateinv);
	}
}
