/*
 * Drives the console plug-in through a Host started once in a temporary folder and enabled before
 * any test runs, then checks the chat lines that typed commands give back. All three tests share
 * that Host and its player, so a test that changes the player's operator flag restores it in a
 * finally block for the tests after it.
 */
package fr.eltaro.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** 001's own Main, CommandConsole and Help in the stand-in server: help, show and send. */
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
	void helpListsShowAndSend() {
		// Here manage answers with the help, which lists only show and send; the trailing
		// "/console" entry comes back with it, as it does with the usage and permission replies
		// below.
		assertEquals(Arrays.asList("§9=============== §eCommandManager Help §9===============",
				"§eshow§9: Toogle §aon§9/§coff§9 show console messages", "§esend§9: Send a command via the console", "/console"),
				host.type("/console manage"));
	}

	@Test
	void showRelaysTheConsoleThatMainSchedules() {
		assertEquals(Arrays.asList("§aConsole enabled !"), host.type("/console show"));
		host.server().getLogger().warn("older warning");
		// One tick lets the task that Main schedules pass the logged warning on to the player.
		host.tick(1);
		assertTrue(String.join("\n", host.player().getReceived()).contains("/WARN]: older warning"));
		// A second toggle, typed as watch, turns the relay off again.
		assertEquals(Arrays.asList("§cConsole disabled"), host.type("/console watch"));
	}

	@Test
	void sendRunsTheCommandAndChecksItsPermission() {
		// exe runs the command like send, so the say output reaches the player.
		assertTrue(host.type("/console exe say older").contains("[Server] older"));
		assertEquals(Arrays.asList("§9Usage: §e/console send <command without \"/\">", "/console"), host.type("/console send"));
		// Without op, send must be refused; the finally block gives op back because the other
		// tests share this player.
		host.player().setOp(false);
		try {
			assertEquals(Arrays.asList("§cYou don't have permission to perform this command !", "/console"), host.type("/console send say x"));
		} finally {
			host.player().setOp(true);
		}
	}
}
