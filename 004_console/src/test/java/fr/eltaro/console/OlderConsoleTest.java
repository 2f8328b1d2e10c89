/*
 * Runs the 004 plug-in through its own Host and checks the subcommands it has: help, show, send,
 * log and crash. As in the 003 tests, the host and folder are shared by the class, show is toggled
 * back off, and books are checked through the text the host prints for them.
 */
package fr.eltaro.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** 004's own Main, CommandConsole, Help and Other in the stand-in server: help, show, send, log and crash. */
class OlderConsoleTest {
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

	@Test
	void helpListsTheFourSubcommands() {
		assertEquals(6, host.type("/console").size());
		assertEquals("§ecrash§9: Show old crash reports", host.type("/console manage").get(4));
	}

	@Test
	void showTogglesAndRelays() {
		assertEquals(Arrays.asList("§aConsole enabled !"), host.type("/console show"));
		host.server().getLogger().error("older error");
		host.tick(1);
		assertTrue(String.join("\n", host.player().getReceived()).contains("/ERROR]: older error"));
		assertEquals(Arrays.asList("§cConsole disabled"), host.type("/console show"));
	}

	@Test
	void sendRunsTheCommand() {
		assertTrue(host.type("/console send say from 004").contains("[Server] from 004"));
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
	void logAndCrashBecomeBooks() throws IOException {
		new File(folder, "logs").mkdirs();
		new File(folder, "crash-reports").mkdirs();
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(folder, "logs/old.log.gz")))) {
			out.write(TEN_LINES.getBytes(StandardCharsets.UTF_8));
		}
		Files.write(new File(folder, "crash-reports/crash.txt").toPath(), TEN_LINES.getBytes(StandardCharsets.UTF_8));
		// b and cr are accepted as shorter names for log and crash; a .gz log is unpacked first.
		assertHoldsTenLines(String.join("\n", host.type("/console b old.log.gz")));
		assertHoldsTenLines(String.join("\n", host.type("/console cr crash.txt")));
		String longLine = new String(new char[300]).replace("\0", "L");
		Files.write(new File(folder, "logs/long.log").toPath(), (longLine + "\n" + TEN_LINES).getBytes(StandardCharsets.UTF_8));
		String book = String.join("\n", host.type("/console log long.log"));
		assertTrue(book.contains("page 1: \n      " + longLine.substring(65) + "\n    page 2: \n      " + longLine.substring(235) + "\n      line 1\n"), book);
		assertTrue(book.contains("page 4: \n      line 8\n      line 9\n      line 10"), book);
	}

	@Test
	void logAndCrashRefuseNamesOutsideTheirFolder() {
		// Unlike 003, a name outside the folder is reported as not found in that directory.
		assertEquals(Arrays.asList("§cFile not found in logs directory", "/console"), host.type("/console log ../server.properties"));
		assertEquals(Arrays.asList("§cFile not found in crash-reports directory", "/console"), host.type("/console crash ../x"));
		// c with no file name gives crash's usage.
		assertEquals(Arrays.asList("§9Usage: §e/console crash <File in §o.../crash-reports/§e directory>", "/console"), host.type("/console c"));
	}
}
