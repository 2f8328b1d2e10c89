/*
 * Exercises the 003 plug-in end to end through one Host started on a temporary server folder. Each
 * test types a command, a chat line or "click N" and checks the lines the player received, the
 * open inventory, files under the folder or the Bukkit state. The host, its player and that state
 * are shared by every test, so tests that change op status, menus or whitelist entries put them
 * back. Ticks only advance by hand, so anything the plug-in schedules is checked after host.tick.
 */
package fr.eltaro.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.eltaro.console.functions.Chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The 003 plug-in, run from its Main enabled by the stand-in server. */
class ConsolePluginTest {
	/**
	 * One folder for the whole class serves as the server root, so logs, crash-reports, timings
	 * and server.properties written by one test are still there for the next.
	 */
	@TempDir
	static File folder;
	static Host host;

	@BeforeAll
	static void start() throws Exception {
		host = Host.start(folder);
		host.enable();
	}

	@AfterAll
	static void stop() {
		host.stop();
	}

	/**
	 * Joins the lines with newlines so one contains check can match text that runs over several
	 * messages, such as a book's pages.
	 */
	static String all(List<String> lines) {
		return String.join("\n", lines);
	}

	/**
	 * Read again on every call, so after a click that swaps menus it returns the new top
	 * inventory.
	 */
	static Inventory open() {
		return host.player().getOpenInventory().getTopInventory();
	}

	/**
	 * Returns the first slot whose item has exactly that display name, or -1 when none has; empty
	 * slots are skipped before their meta is read.
	 */
	static int slotNamed(String name) {
		for (int slot = 0; slot < open().getSize(); slot++) {
			if (open().getItem(slot) != null && name.equals(open().getItem(slot).getItemMeta().getDisplayName())) {
				return slot;
			}
		}
		return -1;
	}

	/** server.properties as the server reads it. */
	static Properties properties() throws IOException {
		// Loaded with java.util.Properties, the format ServerOption.set stores in, so escaped
		// characters come back as typed; a missing file makes FileInputStream throw
		// FileNotFoundException.
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(folder, "server.properties"))) {
			properties.load(in);
		}
		return properties;
	}

	@Test
	void helpListsEverySubcommandWithUsageAndClick() {
		List<String> got = host.type("/console");
		// Seven lines: the header first, the subcommand lines with hover usage and a click that
		// suggests the command, and "/console" last; an unknown subcommand gets the same help.
		assertTrue(got.get(0).contains("CommandManager Help"));
		assertEquals(7, got.size());
		assertEquals("/console", got.get(6));
		assertTrue(got.get(2).contains("§esend§9: Send a command via the console [hover: §f§9Usage: §e/console send <command without \"/\">"));
		assertTrue(got.get(2).endsWith("[click SUGGEST_COMMAND: /console send]"));
		assertEquals(got, host.type("/console nothing"));
	}

	@Test
	void pathAndChatHelpersKeepEveryCharacter() {
		// Main.path is the absolute plugins folder with a trailing slash.
		assertEquals(new File(folder, "plugins").getAbsolutePath() + "/", Main.path);
		assertEquals("§aok", Chat.color("&aok"));
		assertEquals("", Chat.color(""));
		// The second replace shows the match ignores case: "xy" finds "Xy" in "aXyb", giving
		// "a--b".
		assertEquals("C:/srv/plugins", Chat.replace("C:\\srv\\plugins", "\\", "/"));
		assertEquals("a--b", Chat.replace("aXyb", "xy", "--"));
	}

	@Test
	void showRelaysNewConsoleLinesColouredUntilToggledOff() {
		// view and show act as one toggle: the first call enables the relay, the second disables
		// it.
		assertEquals(Arrays.asList("§aConsole enabled !"), host.type("/console view"));
		host.server().getLogger().warn("disk almost full");
		host.server().getLogger().error("chunk lost");
		// Lines are checked only after a tick; WARN gets the §e prefix and ERROR §c, ahead of the
		// bracketed prefix.
		host.tick(1);
		String got = all(host.player().getReceived());
		assertTrue(got.contains("§e[") && got.contains("/WARN]: disk almost full"));
		assertTrue(got.contains("§c[") && got.contains("/ERROR]: chunk lost"));
		assertEquals(Arrays.asList("§cConsole disabled"), host.type("/console show"));
		host.server().getLogger().info("quiet line");
		host.tick(1);
		assertFalse(all(host.player().getReceived()).contains("quiet line"));
	}

	@Test
	void sendRunsTheCommandAsTheConsole() {
		List<String> got = host.type("/console send say hello there");
		// The arguments are echoed each followed by a space, hence the space after "there"; the
		// command then runs as the console, which broadcasts "[Server] hello there".
		assertEquals("§9Executing §e/say hello there ", got.get(0));
		assertTrue(got.contains("[Server] hello there"));
		// cmd with nothing after it gives send's usage and the closing "/console" line instead of
		// running anything.
		assertEquals(Arrays.asList("§9Usage: §e/console send <command without \"/\">", "/console"), host.type("/console cmd"));
	}

	@Test
	void refusedPermissionSendsThePluginYmlMessage() {
		// Without op each listed subcommand is refused with the same message; the finally block
		// restores op, which the later tests rely on.
		host.player().setOp(false);
		try {
			String refused = "§cYou don't have permission to perform this command !";
			for (String command : new String[] {"show", "send say x", "log a.log", "crash a.txt", "manage"}) {
				assertEquals(Arrays.asList(refused, "/console"), host.type("/console " + command));
			}
			// Granting only console.send is enough for send.
			host.player().grant("console.send");
			assertTrue(host.type("/console send say granted").contains("[Server] granted"));
		} finally {
			host.player().setOp(true);
		}
	}

	static final String TEN_LINES = "line 1\nline 2\nline 3\nline 4\nline 5\nline 6\nline 7\nline 8\nline 9\nline 10\n";

	/** Every line of TEN_LINES stands in the book, four to a page. */
	static void assertHoldsTenLines(String book) {
		for (int line = 1; line <= 10; line++) {
			assertTrue(book.contains("      line " + line + "\n"), book);
		}
		assertTrue(book.contains("page 3: \n      line 9\n      line 10"), book);
	}

	@Test
	void logAndCrashTurnPlainGzipAndZipFilesIntoBooks() throws IOException {
		// log and crash read from logs and crash-reports under the server root, which the test
		// creates itself.
		new File(folder, "logs").mkdirs();
		new File(folder, "crash-reports").mkdirs();
		Files.write(new File(folder, "logs/plain.log").toPath(), TEN_LINES.getBytes(StandardCharsets.UTF_8));
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(folder, "logs/old.log.gz")))) {
			out.write("gzipped line\n".getBytes(StandardCharsets.UTF_8));
		}
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "crash-reports/crash.zip")))) {
			out.putNextEntry(new ZipEntry("crash.txt"));
			out.write(TEN_LINES.getBytes(StandardCharsets.UTF_8));
		}
		String plain = all(host.type("/console log plain.log"));
		// Ten lines at four a page give pages=3; the book is named after the file.
		assertTrue(plain.contains("[item given] WRITTEN_BOOK:0 x1 name=\"§bplain.log\" pages=3"), plain);
		assertHoldsTenLines(plain);
		assertTrue(plain.endsWith("§aSuccefully loaded log !"));
		// l reaches log, and a .gz file is unpacked before paging.
		assertTrue(all(host.type("/console l old.log.gz")).contains("page 1: \n      gzipped line"));
		String crash = all(host.type("/console crash crash.zip"));
		assertHoldsTenLines(crash);
		assertTrue(crash.endsWith("§aSuccefully loaded crash report !"));
		Files.write(new File(folder, "crash-reports/long.txt").toPath(), (repeat("L", 300) + "\n" + TEN_LINES).getBytes(StandardCharsets.UTF_8));
		String longBook = all(host.type("/console crash long.txt"));
		assertTrue(longBook.contains("page 1: \n      " + repeat("L", 235) + "\n    page 2: \n      " + repeat("L", 65) + "\n      line 1\n"), longBook);
		Files.write(new File(folder, "logs/wide.log").toPath(), (repeat("w", 100) + "\n" + repeat("w", 140) + "\n" + TEN_LINES).getBytes(StandardCharsets.UTF_8));
		String wide = all(host.type("/console log wide.log"));
		assertTrue(wide.contains("page 1: \n      " + repeat("w", 100) + "\n    page 2: \n      " + repeat("w", 140) + "\n      line 1\n"), wide);
		assertTrue(wide.contains("page 4: \n      line 8\n      line 9\n      line 10"), wide);
		// A name that doesn't exist in logs is reported by name rather than thrown.
		assertEquals(Arrays.asList("§cmissing.log can't be read", "/console"), host.type("/console log missing.log"));
	}

	/**
	 * Builds times copies of text from a char array of NULs, e.g. repeat("L", 3) is "LLL", and
	 * times 0 gives "".
	 */
	static String repeat(String text, int times) {
		return new String(new char[times]).replace("\0", text);
	}

	@Test
	void logAndCrashRefuseNamesOutsideTheirFolderAndMissingNames() {
		// A name that climbs out with ../ is refused before any read, even toward a file that
		// exists, like ../logs/plain.log from crash-reports; no name at all gives the usage.
		assertEquals(Arrays.asList("§cInvalid file name", "/console"), host.type("/console log ../server.properties"));
		assertEquals(Arrays.asList("§cInvalid file name", "/console"), host.type("/console crash ../logs/plain.log"));
		assertEquals(Arrays.asList("§9Usage: §e/console log <File in §o.../log/§e directory>", "/console"), host.type("/console log"));
	}

	@Test
	void manageOpensTheMenuThatMonitorUpdaterRefreshes() {
		host.type("/console manage");
		// In the menu opened by manage, slot 17 is Plugins and the lore of slot 7 ends in a time
		// in ms.
		Inventory menu = open();
		assertEquals("§9§lConsole Manager", menu.getTitle());
		assertEquals("§6§lPlugins", menu.getItem(17).getItemMeta().getDisplayName());
		assertTrue(menu.getItem(7).getItemMeta().getLore().get(0).endsWith("ms"));
		// Emptying slot 8 and running 20 ticks shows the refresher puts the TPS wool back within a
		// second; the inventory is closed so the next test starts with none open.
		menu.setItem(8, null);
		host.tick(20);
		assertEquals(Material.WOOL, menu.getItem(8).getType());
		assertTrue(menu.getItem(8).getItemMeta().getDisplayName().endsWith("§lTPS"));
		host.player().closeInventory();
	}

	@Test
	void menuButtonsRunTheirCommands() {
		host.type("/console manage");
		// Each click N clicks that slot in the open menu; most buttons close it, so manage is
		// typed again before each.
		assertTrue(host.type("click 30").get(0).contains("CommandManager Help"));
		host.type("/console manage");
		assertTrue(host.type("click 8").get(0).startsWith("§6TPS from last 1m"));
		host.type("/console manage");
		assertTrue(host.type("click 40").get(0).startsWith("§cComing soon..."));
		// Slot 53 only closes the menu.
		assertEquals(Arrays.asList("[inventory closed]"), host.type("click 53"));
		host.type("/console manage");
		host.type("click 46");
		// Slot 46 leaves the server not running, while slot 45 answers with a stopping message.
		assertFalse(host.server().isRunning());
		host.type("/console manage");
		assertTrue(host.type("click 45").contains("Stopping the server"));
	}

	@Test
	void timesButtonCountsDownOnABossBar() {
		host.type("/console manage");
		// Slot 22 starts a three-minute timing; a second click while it runs is refused.
		List<String> got = host.type("click 22");
		assertTrue(got.contains("§eTimings in progress... End in 3 minutes"));
		host.tick(1);
		host.type("/console manage");
		assertTrue(host.type("click 22").contains("§cA timing is already in progress !"));
		host.tick(20);
		// After 20 ticks one second is gone, so the boss bar shows 179 of 180 seconds, at 1%.
		assertTrue(all(host.player().getReceived()).contains("[boss bar] §9Tmings: §e§l179§e seconds §9remaining (1%)"));
		// 180 seconds at 20 ticks each ends the timing, leaving exactly one report file in timings
		// whose path is sent to the player.
		host.tick(180 * 20);
		String[] reports = new File(folder, "timings").list();
		assertEquals(1, reports.length);
		assertTrue(host.player().getReceived().contains("Timings report written to " + new File(folder, "timings/" + reports[0])));
	}

	@Test
	void debugButtonGivesTheProfileAsABook() {
		host.type("/console manage");
		// Ten seconds is 200 ticks, so the messages taken across the 200th tick hold the stop
		// notice and the profile book, with TPS on page 2.
		assertTrue(host.type("click 32").contains("§eDebug in progress... End in 10 seconds"));
		host.tick(199);
		int before = host.player().getReceived().size();
		host.tick(1);
		String got = all(host.player().getReceived().subList(before, host.player().getReceived().size()));
		assertTrue(got.contains("Stopped debug profiling"), got);
		assertTrue(got.contains("page 1: \n      ---- Minecraft Profiler Results ----"), got);
		assertTrue(got.contains("Tick span: 200 ticks"), got);
		assertTrue(got.contains("page 2: \n      TPS: "), got);
	}

	@Test
	void serverOptionsToggleWhitelistAndWriteServerProperties() throws IOException {
		host.type("/console manage");
		// Slot 4 opens Server Options; slot 11 turns the whitelist on, and its lore shows the new
		// value.
		host.type("click 4");
		assertEquals("§d§lServer Options", open().getTitle());
		host.type("click 11");
		assertTrue(Bukkit.hasWhitelist());
		assertEquals("§atrue", open().getItem(11).getItemMeta().getLore().get(0));
		// Slot 2 warns about offline mode and offers a reload command to click.
		String got = all(host.type("click 2"));
		assertTrue(got.contains("§cOffline mode is dangerous!") && got.contains("[click RUN_COMMAND: /bukkit:reload]"));
		// Slots 19, 18 and 20, with slot 2 before them, leave the four values below in
		// server.properties.
		host.type("click 19");
		host.type("click 18");
		host.type("click 20");
		Properties written = properties();
		for (String line : new String[] {"online-mode=false", "allow-nether=false", "allow-end=false", "allow-flight=true"}) {
			assertEquals(line.split("=")[1], written.getProperty(line.split("=")[0]), line);
		}
		// Slot 26 returns to the main menu.
		host.type("click 26");
		assertEquals("§9§lConsole Manager", open().getTitle());
	}

	@Test
	void serverNameAndPlayerLimitGoThroughChatThenTheAnvil() throws IOException {
		host.type("/console manage");
		host.type("click 4");
		// Slot 8 asks for the name in chat; the reply becomes an anvil menu one tick later, and
		// its slot 2 confirms the name.
		assertTrue(host.type("click 8").contains("§eType the new server's name in chat"));
		// A name outside ASCII survives the trip through chat, the menu and Properties escaping.
		host.type("Café ☕");
		host.tick(1);
		assertEquals("§b§lServer Name", open().getTitle());
		assertTrue(host.type("click 2").contains("§a§lThe new server's name is §e§lCafé ☕"));
		host.type("/console manage");
		host.type("click 4");
		host.type("click 1");
		// A reply that isn't an integer is refused after a tick.
		host.type("fifty");
		host.tick(1);
		assertTrue(host.player().getReceived().contains("§cYou must enter a valid integer !"));
		host.type("/console manage");
		host.type("click 4");
		host.type("click 1");
		host.type("50");
		host.tick(1);
		assertEquals("§b§lPlayer Limit", open().getTitle());
		host.type("click 2");
		Properties written = properties();
		assertEquals("Café ☕", written.getProperty("server-name"));
		assertEquals("50", written.getProperty("max-players"));
		// The other keys are kept alongside the two just written.
		assertTrue(written.stringPropertyNames().containsAll(Arrays.asList("online-mode", "white-list", "allow-nether", "allow-end", "allow-flight")));
	}

	@Test
	void whitelistedAndOperatorsAreAddedSelectedAndRemoved() {
		// The same steps run on the whitelist (slot 10) and the operators list (slot 9).
		for (String[] menu : new String[][] {{"10", "§f§lWhitelisted"}, {"9", "§b§lOperators"}}) {
			host.type("/console manage");
			host.type("click 4");
			host.type("click " + menu[0]);
			assertEquals(menu[1], open().getTitle());
			// Slot 0 closes the menu and asks for a name in chat.
			assertEquals(Arrays.asList("[inventory closed]", "§eWrite player name in chat"), host.type("click 0"));
			host.type("Alex");
			// The reply is handled on the main thread, not on the chat thread.
			assertFalse(Bukkit.getOfflinePlayer("Alex").isOp() || !Bukkit.getWhitelistedPlayers().isEmpty());
			host.tick(1);
			// After the tick the list holds a skull named Alex; clicking it marks it Selected,
			// slot 1 removes that player and empties the slot, and slot 8 goes back to Server
			// Options.
			int slot = slotNamed("§a§lAlex");
			host.type("click " + slot);
			assertEquals(Arrays.asList("§6§lSelected"), open().getItem(slot).getItemMeta().getLore());
			host.type("click 1");
			assertEquals(null, open().getItem(slot));
			host.type("click 8");
			assertEquals("§d§lServer Options", open().getTitle());
		}
		assertTrue(Bukkit.getWhitelistedPlayers().isEmpty());
		assertFalse(Bukkit.getOfflinePlayer("Alex").isOp());
		// A skull selected in the operators list is no selection in the whitelist opened next.
		Bukkit.getOfflinePlayer("Alex").setWhitelisted(true);
		// The clicks in the operators menu leave no selection that the whitelist acts on, so slot
		// 1 there removes nobody and the count stays 1; the entry is cleared by hand afterwards.
		host.type("click 9");
		host.type("click 9");
		host.type("click 8");
		host.type("click 10");
		host.type("click 1");
		assertEquals(1, Bukkit.getWhitelistedPlayers().size());
		Bukkit.getOfflinePlayer("Alex").setWhitelisted(false);
	}

	@Test
	void versionStartsTheDownloadAndTheBuildToolsTask() {
		host.type("/console manage");
		host.type("click 4");
		// Slot 13 starts downloading BuildTools and sets the static Listeners.updating flag, which
		// makes a second click answer that the server is already updating.
		host.type("click 13");
		ItemStack item = open().getItem(13);
		assertEquals("§b§lDownloading BuildTools.jar", item.getItemMeta().getDisplayName());
		assertTrue(Listeners.updating);
		host.type("/console manage");
		host.type("click 4");
		assertTrue(host.type("click 13").contains("Server is already updating"));
	}
}
