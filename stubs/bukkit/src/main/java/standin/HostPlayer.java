// Stand-in server: the one player, who plays from typed lines and sees what reaches him printed.
package standin;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class HostPlayer implements Player {
	private final Server server;
	private final String name;
	private final PrintStream terminal;
	private final Set<String> permissions = new HashSet<>();
	private final List<String> received = new CopyOnWriteArrayList<>();
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final InventoryView crafting = new InventoryView(this, new Inventory(5, "container.crafting"));
	private volatile InventoryView view = crafting;
	private volatile Thread chat;
	private final Spigot spigot = new Spigot() {
		@Override
		public void sendMessage(BaseComponent... components) {
			show(describe(components));
		}

		@Override
		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			show((position == ChatMessageType.ACTION_BAR ? "[action bar] " : "") + describe(components));
		}
	};

	public HostPlayer(Server server, String name, PrintStream terminal) {
		this.server = server;
		this.name = name;
		this.terminal = terminal;
	}

	public static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/** What reached the player, printed to the terminal (never through the log) and kept for tests. */
	public void show(String text) {
		received.add(text);
		if (terminal != null) {
			terminal.println("[to " + name + "] " + text);
		}
	}

	public List<String> getReceived() {
		return received;
	}

	public void grant(String permission) {
		permissions.add(permission);
	}

	/** A typed line: "/command args", "click N", "tab /command args", or chat. */
	public void type(String line) {
		if (line.startsWith("/")) {
			server.getLogger().info(name + " issued server command: " + line);
			performCommand(line.substring(1));
		} else if (line.matches("click \\d+")) {
			click(Integer.parseInt(line.substring(6)));
		} else if (line.startsWith("tab /")) {
			tab(line.substring(5));
		} else {
			// Chat is handled off the main thread, as the server fires AsyncPlayerChatEvent for a player's chat.
			chat = new Thread(() -> {
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, line);
				server.getPluginManager().callEvent(event);
				if (!event.isCancelled()) {
					// Sends the typed line itself; the server sends the event's message, in the
					// event's format, to the event's recipients.
					server.broadcastMessage("<" + name + "> " + line);
				}
			}, "Async Chat Thread");
			chat.start();
		}
	}

	/** Waits until the last chat line has been handled on its thread. */
	public void awaitChat() throws InterruptedException {
		Thread last = chat;
		if (last != null) {
			last.join();
		}
	}

	private void click(int slot) {
		InventoryView clicked = view;
		server.getPluginManager().callEvent(new InventoryClickEvent(clicked, slot));
		if (view == clicked && clicked != crafting) {
			show(clicked.getTopInventory().describe());
		}
	}

	private void tab(String commandLine) {
		String[] parts = commandLine.split(" ", -1);
		PluginCommand command = server.getPluginCommand(parts[0]);
		if (command == null || parts.length < 2) {
			return;
		}
		TabCompleter completer = command.getTabCompleter() != null ? command.getTabCompleter()
				: command.getExecutor() instanceof TabCompleter ? (TabCompleter) command.getExecutor() : null;
		if (completer != null) {
			show("[tab] " + completer.onTabComplete(this, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
		}
	}

	private static String describe(BaseComponent... components) {
		StringBuilder text = new StringBuilder(TextComponent.toLegacyText(components));
		List<BaseComponent> all = new ArrayList<>(Arrays.asList(components));
		for (int i = 0; i < all.size(); i++) {
			BaseComponent component = all.get(i);
			if (component.getExtra() != null) {
				all.addAll(component.getExtra());
			}
			if (component.getHoverEvent() != null) {
				text.append(" [hover: ").append(TextComponent.toLegacyText(component.getHoverEvent().getValue())).append("]");
			}
			if (component.getClickEvent() != null) {
				text.append(" [click ").append(component.getClickEvent().getAction()).append(": ")
						.append(component.getClickEvent().getValue()).append("]");
			}
		}
		return text.toString();
	}

	@Override
	public void sendMessage(String message) {
		show(message);
	}

	@Override
	public boolean hasPermission(String permission) {
		// Operators pass any check here; on Bukkit a permission set false on the player, or one
		// whose default is false, denies an operator too.
		return isOp() || permissions.contains(permission);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return offlineId(name);
	}

	@Override
	public boolean isOp() {
		return server.isOperator(name);
	}

	@Override
	public void setOp(boolean op) {
		server.setOperator(name, op);
	}

	@Override
	public void setWhitelisted(boolean value) {
		server.setWhitelisted(name, value);
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public InventoryView getOpenInventory() {
		return view;
	}

	@Override
	public InventoryView openInventory(Inventory inventory) {
		// Swaps the view without events; Bukkit fires InventoryOpenEvent, which can cancel the
		// opening, and closes the old view with InventoryCloseEvent.
		view = new InventoryView(this, inventory);
		show(inventory.describe());
		return view;
	}

	@Override
	public void closeInventory() {
		if (view != crafting) {
			view = crafting;
			show("[inventory closed]");
		}
	}

	/**
	 * Does nothing here; on the server it resends the inventory's contents to the client.
	 */
	@Override
	public void updateInventory() {
	}

	@Override
	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	@Override
	public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
		// Forwards without checks; Bukkit throws when the source has not registered the channel as
		// outgoing.
		server.sendToLink(channel, message);
	}

	@Override
	public Spigot spigot() {
		return spigot;
	}
}
