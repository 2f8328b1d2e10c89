/*
 * Tests the server plug-in through one Host in a temporary folder, which is seeded with a
 * config.yml of bad values before start. Tests type commands, menu clicks written as "click n" and
 * chat replies through Host, advance time with tick, and read the player's received lines and the
 * files the plug-in writes. All tests share the Host, its player, the config file and Main's
 * static fields. Tests that change the config, the operator flag or the plug-in's state therefore
 * put them back.
 */
package fr.eltaro.console.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.eltaro.console.spigot.functions.Chat;
import fr.eltaro.console.spigot.functions.NetFile;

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
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.GZIPOutputStream;

import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** 002's server plug-in, run from its Main enabled by the stand-in server. */
class SpigotPluginTest {
	@TempDir
	static File folder;
	static Host host;
	/** config.yml as the start-up check left it, before any test changes it. */
	static String startConfig;

	@BeforeAll
	static void start() throws Exception {
		File config = new File(folder, "plugins/InGameConsole/config.yml");
		config.getParentFile().mkdirs();
		// Each refresh value here has the wrong type or range, while debug: 2 is valid; the first
		// test checks that the bad ones were reset and the good one kept.
		Files.write(config.toPath(), Arrays.asList("times:", "  refresh:", "    integers:", "      gui: 0", "      chat: often",
				"    booleans:", "      ram: maybe", "  loading:", "    debug: 2"));
		host = Host.start(folder);
		host.enable();
		// Read right after enabling, before any test changes the file, since JUnit does not fix
		// the test order.
		startConfig = config();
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
	void startUpCheckPutsBadValuesBackToTheirDefaults() throws IOException {
		// gui 0 fails the positive-integer rule and goes back to 20; chat "often" goes back to 1
		// and ram "maybe" to true.
		assertTrue(startConfig.contains("gui: 20") && startConfig.contains("chat: 1") && startConfig.contains("ram: true"), startConfig);
		assertTrue(startConfig.contains("debug: 2"), startConfig);
		assertTrue(new File(folder, "plugins/InGameConsole/license.txt").exists());
		// Main.path is the plugins folder as an absolute path ending in '/'; FileF.backPath turns
		// it into the server folder that holds server.properties.
		assertEquals(new File(folder, "plugins").getAbsolutePath() + "/", Main.path);
		// A refresh section written as a plain value is made a section again, read with the defaults.
		JavaPlugin plugin = JavaPlugin.getPlugin(Main.class);
		String before = config();
		// Disabling before the write and enabling after it makes the start-up check run again on
		// the rewritten file.
		host.server().disablePlugin(plugin);
		writeConfig("times:\n  refresh:\n    booleans: true\n");
		host.server().enablePlugin(plugin);
		assertTrue(plugin.isEnabled());
		assertNotNull(Main.conf.getConfigurationSection("times.refresh.booleans"));
		assertTrue(Main.conf.getBoolean("times.refresh.booleans.ram"));
		host.server().disablePlugin(plugin);
		// Writes back the checked content so later tests see the same values as before.
		writeConfig(before);
		host.server().enablePlugin(plugin);
	}

	static void writeConfig(String text) throws IOException {
		Files.write(new File(folder, "plugins/InGameConsole/config.yml").toPath(), text.getBytes(StandardCharsets.UTF_8));
		// reloadConfig makes the plug-in's in-memory config read the file again.
		JavaPlugin.getPlugin(Main.class).reloadConfig();
	}

	@Test
	void chatHelpersKeepEveryCharacter() {
		assertEquals("§aok", Chat.color("&aok"));
		assertEquals("", Chat.color(""));
		// The replacement is literal, so a backslash is not treated as an escape.
		assertEquals("C:/srv/plugins", Chat.replace("C:\\srv\\plugins", "\\", "/"));
		// "Xy" matches "xy", so matching ignores case while the rest of the string is kept.
		assertEquals("a--b", Chat.replace("aXyb", "xy", "--"));
	}

	@Test
	void helpShowsEverySubcommandWithUsageAndClick() {
		List<String> got = host.type("/console unknown");
		assertEquals("§9=============== §eInGameConsole Help §9===============", got.get(0));
		// Ten lines: the header, eight subcommands, and the trailing "/console"; restore is the
		// last subcommand, at index 8.
		assertEquals(10, got.size());
		assertEquals("/console", got.get(9));
		assertTrue(got.get(8).startsWith("§f§erestore§9: Restore default config [hover: §f§9Usage: §e/console restore"));
		assertTrue(got.get(8).endsWith("[click SUGGEST_COMMAND: /console restore]"));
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
	void showSendLogAndCrashWork() throws IOException {
		assertEquals(Arrays.asList("§aConsole enabled !"), host.type("/console show"));
		host.server().getLogger().warn("warned");
		// Ticking as many ticks as the configured chat refresh interval gives the relay one full
		// period.
		host.tick(Main.conf.getInt("times.refresh.integers.chat"));
		assertTrue(all(host.player().getReceived()).contains("/WARN]: warned"));
		assertEquals(Arrays.asList("§cConsole disabled"), host.type("/console show"));
		assertTrue(host.type("/console send say sent").contains("[Server] sent"));
		new File(folder, "crash-reports").mkdirs();
		// The report is gzip-compressed; /console crash reads it through its .gz name.
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(folder, "crash-reports/crash.txt.gz")))) {
			out.write(TEN_LINES.getBytes(StandardCharsets.UTF_8));
		}
		assertHoldsTenLines(all(host.type("/console crash crash.txt.gz")));
		Files.write(new File(folder, "logs/ten.log").toPath(), TEN_LINES.getBytes(StandardCharsets.UTF_8));
		String log = all(host.type("/console log ten.log"));
		assertHoldsTenLines(log);
		assertTrue(log.contains("§aSuccefully loaded log !"));
		// Names that climb out with ../ are refused, for both the logs folder and the
		// crash-reports folder.
		assertEquals(Arrays.asList("§c../x is not in the logs folder", "/console"), host.type("/console log ../x"));
		assertEquals(Arrays.asList("§c../x is not in the crash-reports folder", "/console"), host.type("/console crash ../x"));
		String longLine = new String(new char[300]).replace("\0", "L");
		Files.write(new File(folder, "logs/long.log").toPath(), (longLine + "\n" + TEN_LINES).getBytes(StandardCharsets.UTF_8));
		String book = all(host.type("/console log long.log"));
		assertTrue(book.contains("page 1: \n      " + longLine.substring(65) + "\n    page 2: \n      " + longLine.substring(235) + "\n      line 1\n"), book);
		assertTrue(book.contains("page 4: \n      line 8\n      line 9\n      line 10"), book);
		// A log that does not exist gives a message rather than an exception.
		assertEquals(Arrays.asList("§cmissing.log can't be read", "/console"), host.type("/console log missing.log"));
	}

	@Test
	void manageMenuAndItsButtons() {
		host.type("/console manage");
		assertEquals("§9§lConsole Manager", open().getTitle());
		// Emptying slot 7 and ticking 20 ticks shows that the open menu is refreshed and the ping
		// item is put back.
		open().setItem(7, null);
		host.tick(20);
		assertTrue(open().getItem(7).getItemMeta().getDisplayName().endsWith("§lPing"));
		// Slot 32 starts a debug run lasting the configured debug time, 2 seconds, which is the 40
		// ticks advanced next.
		assertTrue(host.type("click 32").contains("§eDebug in progress... End in 2 seconds"));
		host.tick(40);
		assertTrue(all(host.player().getReceived()).contains("Tick span: 40 ticks"));
		assertTrue(all(host.player().getReceived()).contains("page 2: \n      TPS: "));
		host.type("/console manage");
		assertTrue(host.type("click 22").contains("§eTimings in progress... End in 3 minutes"));
		host.tick(21);
		// After 21 ticks, a little over one second of the 180 has passed, shown as 179 seconds
		// left and 1%.
		assertTrue(all(host.player().getReceived()).contains("[boss bar] §9Timings: §e§l179§e seconds §9remaining (1%)"));
		// 180 × 20 ticks covers the full three minutes, after which exactly one report file is
		// expected.
		host.tick(180 * 20);
		String[] reports = new File(folder, "timings").list();
		assertEquals(1, reports.length);
		assertTrue(host.player().getReceived().contains("Timings report written to " + new File(folder, "timings/" + reports[0])));
		host.type("/console manage");
		host.type("click 4");
		host.type("click 11");
		// Inside the submenu opened by slot 4, slot 11 toggles an option, and its lore shows the
		// new value.
		assertEquals("§atrue", open().getItem(11).getItemMeta().getLore().get(0));
	}

	@Test
	void menuButtonsAndServerOptions() throws IOException {
		host.type("/console manage");
		assertTrue(host.type("click 30").get(0).contains("InGameConsole Help"));
		host.type("/console manage");
		assertTrue(host.type("click 8").get(0).startsWith("§6TPS from last 1m"));
		host.type("/console manage");
		assertTrue(host.type("click 40").get(0).startsWith("§cComing soon..."));
		// Slot 53 only closes the menu.
		assertEquals(Arrays.asList("[inventory closed]"), host.type("click 53"));
		host.type("/console manage");
		host.type("click 46");
		// Slot 46 stops the server, as isRunning turning false shows.
		assertFalse(host.server().isRunning());
		host.type("/console manage");
		host.type("click 4");
		// Slot 2 of the options menu answers with a clickable reload command.
		assertTrue(all(host.type("click 2")).contains("[click RUN_COMMAND: /bukkit:reload]"));
		host.type("click 19");
		host.type("click 8");
		// After slots 19 and 8, the next chat line becomes server-name; the non-ASCII text checks
		// that Properties stores and loads every character.
		host.type("Café ☕");
		host.tick(1);
		host.type("click 2");
		host.type("/console manage");
		host.type("click 4");
		host.type("click 1");
		// Typed after slot 1, 12 becomes max-players; the tick lets the main thread apply the
		// reply.
		host.type("12");
		host.tick(1);
		// After these changes, slot 2 offers a restart command instead of reload.
		assertTrue(all(host.type("click 2")).contains("[click RUN_COMMAND: /spigot:restart]"));
		Properties written = new Properties();
		try (InputStream in = new FileInputStream(new File(folder, "server.properties"))) {
			written.load(in);
		}
		for (String line : new String[] {"online-mode=false", "allow-nether=false", "server-name=Café ☕", "max-players=12"}) {
			assertEquals(line.split("=")[1], written.getProperty(line.split("=")[0]), line);
		}
		// The file also holds the other keys the menu sets.
		assertTrue(written.stringPropertyNames().containsAll(Arrays.asList("white-list", "allow-end", "allow-flight")));
		host.type("/console manage");
		host.type("click 4");
		host.type("click 9");
		host.type("click 0");
		host.type("Alex");
		// The reply is handled on the main thread, not on the chat thread.
		assertFalse(org.bukkit.Bukkit.getOfflinePlayer("Alex").isOp());
		// The op is applied only after this tick, when the main thread handles the chat reply.
		host.tick(1);
		assertTrue(host.player().getReceived().contains("§aSuccessfully opped §lAlex"));
		assertEquals("§a§lAlex", open().getItem(9).getItemMeta().getDisplayName());
		host.type("click 9");
		host.type("click 1");
		// With the skull selected in slot 9, slot 1 removes that operator while the test player
		// stays op.
		assertFalse(org.bukkit.Bukkit.getOfflinePlayer("Alex").isOp());
		assertTrue(host.player().isOp());
		host.type("click 8");
		host.type("click 10");
		host.type("click 0");
		host.type("Alex");
		host.tick(1);
		assertTrue(host.player().getReceived().contains("§aSuccessfully added §lAlex§a to whitelist"));
		// A skull selected in the operators list is no selection in the whitelist opened next.
		host.type("click 8");
		host.type("click 9");
		host.type("click 9");
		host.type("click 8");
		host.type("click 10");
		host.type("click 1");
		// The whitelist still holds one name, because slot 1 found no selection to remove.
		assertEquals(1, org.bukkit.Bukkit.getWhitelistedPlayers().size());
		// Closing the inventory leaves no menu open for later tests.
		host.player().closeInventory();
	}

	@Test
	void configSetsCheckedValuesAndRefusesOthers() throws IOException {
		String set = "§a[InGameConsole] §etimes.refresh.booleans.ping §awas set to §efalse §a!";
		assertTrue(host.type("/console config times.refresh.booleans.ping false").contains(set));
		assertTrue(host.type("/console conf times.refresh.integers.chat 3").contains("§a[InGameConsole] §etimes.refresh.integers.chat §awas set to §e3 §a!"));
		assertTrue(config().contains("ping: false") && config().contains("chat: 3"));
		assertEquals(3, Main.conf.getInt("times.refresh.integers.chat"));
		// Integer refresh values must be positive, so 0 is refused.
		assertEquals(Arrays.asList("§c0 must be a positive integer !", "/console"), host.type("/console config times.refresh.integers.gui 0"));
		// A value that does not parse as the type the key needs is refused with that type's name:
		// Integer for debug, Boolean for the refresh booleans.
		assertEquals(Arrays.asList("§c[InGameConsole] ten is not a java.lang.Integer !", "/console"), host.type("/console config times.loading.debug ten"));
		assertEquals(Arrays.asList("§c[InGameConsole] yes is not a java.lang.Boolean !", "/console"), host.type("/console config times.refresh.booleans.tps yes"));
		// An unknown key, or no arguments at all, gives a nine-line answer and changes nothing.
		assertEquals(9, host.type("/console config times.nothing 1").size());
		assertEquals(9, host.type("/console config").size());
	}

	@Test
	void reloadUsesTheValuesReadAfresh() throws IOException {
		// Editing the file directly and then reloading must change the debug time from 2 to 4
		// seconds, which the debug button then reports.
		Files.write(new File(folder, "plugins/InGameConsole/config.yml").toPath(), config().replace("debug: 2", "debug: 4").getBytes(StandardCharsets.UTF_8));
		assertTrue(host.type("/console rl").contains("§a[InGameConsole] Succefully reloaded plugin !"));
		host.type("/console manage");
		assertTrue(host.type("click 32").contains("§eDebug in progress... End in 4 seconds"));
		Files.write(new File(folder, "plugins/InGameConsole/config.yml").toPath(), config().replace("debug: 4", "debug: 2").getBytes(StandardCharsets.UTF_8));
		host.type("/console reload");
		// Puts debug back to 2 and ticks 80 ticks so the 4-second debug run started above ends
		// before the next test.
		host.tick(80);
	}

	@Test
	void restorePutsTheBundledConfigBackAndNeedsItsPermission() throws IOException {
		host.type("/console config times.refresh.integers.gui 40");
		assertTrue(host.type("/console default").contains("§a[InGameConsole] Default config restored !"));
		// The bundled defaults have gui 20 and debug 10.
		assertTrue(config().contains("gui: 20") && config().contains("debug: 10"), config());
		assertEquals(10, Main.conf.getInt("times.loading.debug"));
		// debug is set back to 2, the value the other tests expect.
		Files.write(new File(folder, "plugins/InGameConsole/config.yml").toPath(), config().replace("debug: 10", "debug: 2").getBytes(StandardCharsets.UTF_8));
		host.type("/console reload");
		// Without op, all three admin subcommands are refused; finally gives op back for the tests
		// that follow.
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
	void updateChoosesOsAndVersionThenLaunchesBuildToolsWithTheRevision() throws Exception {
		host.type("/console manage");
		host.type("click 4");
		host.type("click 13");
		// The update wizard opens with an OS menu, then a version menu, then a finalization screen
		// showing both choices.
		assertEquals("§b§lSelect an OS (1/2)", open().getTitle());
		host.type("click 2");
		assertEquals("§6§lSelect a version (2/2)", open().getTitle());
		host.type("click 4");
		assertEquals("§a§lFinalization", open().getTitle());
		assertEquals("§f§lLinux", open().getItem(2).getItemMeta().getDisplayName());
		assertEquals("§d§l1.12.2", open().getItem(6).getItemMeta().getDisplayName());
		host.type("click 13");
		assertEquals("§b§lDownloading BuildTools.jar", open().getItem(13).getItemMeta().getDisplayName());
		// Builds BuildTools.jar in the server folder from FakeBuildTools alone, with its
		// Main-Class set, so launching the jar runs that class.
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, FakeBuildTools.class.getName());
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, "BuildTools.jar")), manifest)) {
			String name = FakeBuildTools.class.getName().replace('.', '/') + ".class";
			jar.putNextEntry(new JarEntry(name));
			jar.write(Files.readAllBytes(new File(FakeBuildTools.class.getResource("/" + name).toURI()).toPath()));
		}
		// The plug-in waits on NetFile.downloaded, so setting it here lets the next tick go on to
		// launch the jar.
		NetFile.downloaded = true;
		host.tick(1);
		// Waits up to 30 seconds, 300 rounds of 100 ms, while Listeners.updating stays true.
		for (int wait = 0; wait < 300 && Listeners.updating; wait++) {
			Thread.sleep(100);
		}
		assertEquals("§a§lDone", open().getItem(13).getItemMeta().getDisplayName());
		// FakeBuildTools wrote its arguments beside its jar, which shows the chosen version was
		// passed as --rev 1.12.2.
		assertEquals(Arrays.asList("--rev 1.12.2"), Files.readAllLines(new File(folder, "buildtools.args").toPath()));
		assertTrue(all(host.player().getReceived()).contains("Succefully installed §d§l1.12.2 §aspigot version !"));
	}
}
