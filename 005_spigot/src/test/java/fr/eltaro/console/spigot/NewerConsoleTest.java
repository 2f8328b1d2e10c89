/*
 * Runs the 005 plug-in through a Host whose config.yml is written with bad values before start. It
 * then checks the start-up repair, the admin menu, help, the log appender and last-error command,
 * detaching on disable, config editing, tab completion and the version menu. Host, folder and
 * plugin are shared across tests, so tests that change the config, op status or enabled state put
 * them back.
 */
package fr.eltaro.console.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** 005's own Main, CommandConsole, Help, Version and PluginAppender in the stand-in server. */
class NewerConsoleTest {
	@TempDir
	static File folder;
	static Host host;
	static JavaPlugin plugin;

	@BeforeAll
	static void start() throws Exception {
		// Written before Host.start so the first load sees -5 as a refresh time and 7 where a
		// boolean is expected.
		File config = new File(folder, "plugins/InGameConsole/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), Arrays.asList("times:", "  refresh:", "    integers:", "      gui: -5", "    booleans:", "      tps: 7"));
		host = Host.start(folder);
		plugin = host.enable();
	}

	@AfterAll
	static void stop() {
		host.stop();
	}

	static String all(List<String> lines) {
		return String.join("\n", lines);
	}

	static Inventory open() {
		return host.player().getOpenInventory().getTopInventory();
	}

	static String config() throws IOException {
		return new String(Files.readAllBytes(new File(folder, "plugins/InGameConsole/config.yml").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void startUpCheckFixesTheConfigAndTheMenuRefreshes() throws IOException {
		// Start-up replaced both: gui is back to 20 and tps is true.
		assertTrue(config().contains("gui: 20") && config().contains("tps: true"), config());
		assertEquals(new File(folder, "plugins").getAbsolutePath() + "/", Main.path);
		// admin opens the same manager menu as manage.
		host.type("/console admin");
		assertEquals("§9§lConsole Manager", open().getTitle());
		// Slot 6, once emptied, is back as RAM Used within 20 ticks.
		open().setItem(6, null);
		host.tick(20);
		assertTrue(open().getItem(6).getItemMeta().getDisplayName().endsWith("§lRAM Used"));
		host.player().closeInventory();
	}

	@Test
	void helpListsErrorToo() {
		List<String> got = host.type("/console");
		// Eleven lines, with the error subcommand last before the closing "/console".
		assertEquals(11, got.size());
		assertEquals("/console", got.get(10));
		assertTrue(got.get(9).startsWith("§f§eerror§9: Show the last error [hover: §f§9Usage: §e/console error"), got.get(9));
	}

	@Test
	void showGoesThroughTheAppenderAndErrorShowsTheLastException() {
		// Before any logged exception there is no last error to show.
		assertEquals(Arrays.asList("§c[InGameConsole] You don't have recent error !"), host.type("/console error"));
		host.type("/console show");
		List<String> got = host.player().getReceived();
		int before = got.size();
		// The appender relays at once, with no tick: the line reads [HH:mm:ss] [main/ERROR]:
		// failed badly with a red prefix, and because the event carries an exception, that
		// exception becomes this player's last error.
		host.server().getLogger().error("failed badly", new IllegalStateException("broken part"));
		assertTrue(got.subList(before, got.size()).get(0).matches("§c\\[\\d\\d:\\d\\d:\\d\\d] \\[main/ERROR]: failed badly"), all(got));
		String error = all(host.type("/console e"));
		// e prints that exception's trace under the Error: heading.
		assertTrue(error.contains("§eError:\n§fjava.lang.IllegalStateException: broken part\n\tat "), error);
		// The second show turns the relay off.
		host.type("/console show");
		host.server().getLogger().warn("not shown");
		assertFalse(all(host.player().getReceived()).contains("not shown"));
	}

	@Test
	void disablingDetachesTheAppender() throws IOException {
		Logger root = (Logger) LogManager.getRootLogger();
		// The appender hangs on the root logger under the name InGameConsole while the plug-in is
		// enabled.
		assertTrue(root.getAppenders().containsKey("InGameConsole"));
		host.server().disablePlugin(plugin);
		assertFalse(root.getAppenders().containsKey("InGameConsole"));
		// A refresh section written as a plain value is made a section again at start-up.
		String before = config();
		writeConfig("times:\n  refresh:\n    integers: 20\n");
		host.server().enablePlugin(plugin);
		assertTrue(root.getAppenders().containsKey("InGameConsole"));
		assertEquals(20, Main.conf.getInt("times.refresh.integers.gui"));
		host.server().disablePlugin(plugin);
		// The earlier config goes back so later tests start from it.
		writeConfig(before);
		host.server().enablePlugin(plugin);
	}

	/**
	 * reloadConfig follows the write so the plugin's loaded config matches the file before it is
	 * enabled again.
	 */
	static void writeConfig(String text) throws IOException {
		Files.write(new File(folder, "plugins/InGameConsole/config.yml").toPath(), text.getBytes(StandardCharsets.UTF_8));
		plugin.reloadConfig();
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
	void sendLogAndPackedCrashReports() throws IOException {
		assertTrue(host.type("/console send say newer").contains("[Server] newer"));
		new File(folder, "crash-reports").mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "crash-reports/crash.zip")))) {
			out.putNextEntry(new ZipEntry("crash.txt"));
			out.write(TEN_LINES.getBytes(StandardCharsets.UTF_8));
		}
		assertHoldsTenLines(all(host.type("/console crash crash.zip")));
		new File(folder, "logs").mkdirs();
		Files.write(new File(folder, "logs/ten.log").toPath(), TEN_LINES.getBytes(StandardCharsets.UTF_8));
		String log = all(host.type("/console log ten.log"));
		assertHoldsTenLines(log);
		assertTrue(log.contains("§aSuccefully loaded log !"));
		assertEquals(Arrays.asList("§cInvalid file: ../x", "/console"), host.type("/console log ../x"));
		assertEquals(Arrays.asList("§cInvalid file: ../x", "/console"), host.type("/console crash ../x"));
		String longLine = new String(new char[300]).replace("\0", "L");
		Files.write(new File(folder, "logs/long.log").toPath(), (longLine + "\n" + TEN_LINES).getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "crash-reports/long.txt").toPath(), (longLine + "\n" + TEN_LINES).getBytes(StandardCharsets.UTF_8));
		for (String book : new String[] {all(host.type("/console log long.log")), all(host.type("/console crash long.txt"))}) {
			assertTrue(book.contains("page 1: \n      " + longLine.substring(65) + "\n    page 2: \n      " + longLine.substring(235) + "\n      line 1\n"), book);
			assertTrue(book.contains("page 4: \n      line 8\n      line 9\n      line 10"), book);
		}
	}

	@Test
	void configReloadAndRestore() throws IOException {
		// cfg is a shorter config; each value is checked against the key's type, so -1 is refused
		// for a positive integer and on for a boolean.
		assertTrue(host.type("/console cfg times.loading.debug 3").contains("§a[InGameConsole] §etimes.loading.debug §awas set to §e3 §a!"));
		assertEquals(3, Main.conf.getInt("times.loading.debug"));
		assertEquals(Arrays.asList("§c-1 must be a positive integer !", "/console"), host.type("/console config times.loading.debug -1"));
		assertEquals(Arrays.asList("§c[InGameConsole] on is not a java.lang.Boolean !", "/console"), host.type("/console config times.refresh.booleans.ram on"));
		// restore sets the defaults back, debug 10, both in memory and in the file.
		assertTrue(host.type("/console restore").contains("§a[InGameConsole] Default config restored !"));
		assertEquals(10, Main.conf.getInt("times.loading.debug"));
		assertTrue(config().contains("debug: 10"));
		// After reload a logged line reaches the player exactly once, so the reload leaves a
		// single appender relaying.
		assertTrue(host.type("/console reload").contains("§a[InGameConsole] Succefully reloaded plugin !"));
		host.type("/console show");
		host.server().getLogger().info("logged after the reload");
		host.tick(5);
		host.type("/console show");
		assertEquals(1, host.player().getReceived().stream().filter(line -> line.endsWith("]: logged after the reload")).count());
		// Without op, restore, config and reload are refused; op is restored in finally.
		host.player().setOp(false);
		try {
			for (String command : new String[] {"restore", "config times.loading.debug 5", "reload"}) {
				assertEquals(Arrays.asList("§cYou don't have permission to perform this command !", "/console"), host.type("/console " + command));
			}
		} finally {
			host.player().setOp(true);
		}
	}

	@Test
	void tabCompletionCyclesSubcommandsAndCompletesAliases() {
		// A tab on "/console " suggests show and puts its usage in the action bar. Each further
		// tab after a full subcommand suggests the next one, and a partial ex completes to execute
		// with send's usage.
		assertEquals(Arrays.asList("[action bar] §f§f/console show", "[tab] [show]"), host.type("tab /console "));
		assertEquals(Arrays.asList("[action bar] §f§f/console send <command without \"/\">", "[tab] [send]"), host.type("tab /console show"));
		assertEquals("[tab] [log]", host.type("tab /console send").get(1));
		assertEquals(Arrays.asList("[action bar] §f§f/console send <command without \"/\">", "[tab] [execute]"), host.type("tab /console ex"));
	}

	@Test
	void versionMenuShowsEachVersionUnderItsOwnName() {
		host.type("/console manage");
		host.type("click 4");
		host.type("click 13");
		host.type("click 2");
		// The version list is scanned for the item named 1.8.7; clicking it shows it in slot 6 and
		// stores the constant V1_8_7 for the player in Listeners.versions.
		int slot = 0;
		while (!"§a§l1.8.7".equals(open().getItem(slot).getItemMeta().getDisplayName())) {
			slot++;
		}
		host.type("click " + slot);
		assertEquals("§a§l1.8.7", open().getItem(6).getItemMeta().getDisplayName());
		assertEquals("V1_8_7", Listeners.versions.get(host.player()).name());
	}
}
