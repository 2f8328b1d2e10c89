/*
 * Builds the plug-in's jar from the compiled classes, starts a server Host on a free port, and
 * then launches a proxy as a separate Java process for each test, each in its own folder. Each
 * Proxy collects the process output on a daemon thread. Its await method polls that output while
 * ticking the server, so replies that travel over the server link can arrive. Tests type console
 * lines and wait for expected text instead of comparing exact replies.
 */
package fr.eltaro.console.bungeecord;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * 002's proxy plug-in, loaded from a jar by the stand-in proxy (its Main can only be built by the API's own
 * loader), linked to 002's server plug-in in the stand-in server.
 */
class ProxyPluginTest {
	@TempDir
	static File folder;
	static Host server;
	static int port;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed at once so the server can
		// bind that same number, which it gets through the system property.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("standin.link.port", String.valueOf(port));
		new File(folder, "server").mkdirs();
		// bungeecord: true in spigot.yml is written before start, putting the server in the mode
		// meant for running behind a proxy.
		Files.write(new File(folder, "server/spigot.yml").toPath(), "settings:\n  bungeecord: true\n".getBytes(StandardCharsets.UTF_8));
		try {
			server = Host.start(new File(folder, "server"));
			server.enable();
		} finally {
			// The property is only needed while the server starts; clearing it in finally keeps it
			// from reaching later code even if start fails.
			System.clearProperty("standin.link.port");
		}
		File jar = new File(folder, "plugins/console-002.jar");
		jar.getParentFile().mkdirs();
		Path classes = new File("target/classes").toPath();
		// Every regular file under target/classes goes in with a path relative to that folder, so
		// classes and resources sit at the jar root.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Zip entry names must use '/', so a system separator such as '\' is replaced.
				out.putNextEntry(new ZipEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(file));
			}
		}
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** The stand-in proxy, started as the README does, in its own folder with the plug-in jar. */
	static class Proxy implements AutoCloseable {
		final Process process;
		final PrintStream in;
		final List<String> out = new CopyOnWriteArrayList<>();

		Proxy(String name, String permissions) throws IOException {
			File dir = new File(folder, name);
			new File(dir, "plugins").mkdirs();
			// Each proxy gets its own folder and copy of the jar, so files it writes, such as its
			// log, stay apart between tests.
			Files.copy(new File(folder, "plugins/console-002.jar").toPath(), new File(dir, "plugins/console-002.jar").toPath());
			// The proxy receives the permissions to grant and two servers: lobby on the server's
			// port, and empty on port 1, which the second test expects to have no player.
			process = new ProcessBuilder("java", "-Dstandin.permissions=" + permissions,
					"-Dstandin.servers=lobby=127.0.0.1:" + port + ",empty=127.0.0.1:1", "-jar",
					new File("../stubs/bungeecord/target/bungeecord-standin-1.0-proxy.jar").getAbsolutePath())
					.directory(dir).redirectErrorStream(true).start();
			in = new PrintStream(process.getOutputStream(), true, "UTF-8");
			// Output is read on a separate thread into a thread-safe list, so await can scan it
			// while more lines arrive; as a daemon, the reader never keeps the JVM alive.
			Thread reader = new Thread(() -> {
				try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line; (line = lines.readLine()) != null;) {
						out.add(line);
					}
				} catch (IOException e) {
					out.add(e.toString());
				}
			});
			reader.setDaemon(true);
			reader.start();
			// The constructor returns only once the proxy reports a connection, so tests start
			// typing when it is ready.
			await("connected to the proxy");
		}

		/** Waits, ticking the server, until a line holds the text. */
		void await(String text) {
			await(line -> line.contains(text), text);
		}

		void await(Predicate<String> wanted, String text) {
			// Up to 500 rounds of 20 ms, about ten seconds, each ticking the server once so its
			// scheduled tasks run and can answer the proxy.
			for (int wait = 0; wait < 500; wait++) {
				if (out.stream().anyMatch(wanted)) {
					return;
				}
				server.tick(1);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			// The failure lists everything captured, to show what the proxy printed instead.
			throw new AssertionError("no line with \"" + text + "\" in:\n" + String.join("\n", out));
		}

		/**
		 * Writes the line to the proxy's standard input, then waits for each expected text in
		 * turn; any captured line counts, including earlier ones, so text already seen passes at
		 * once.
		 */
		void type(String line, String... expected) {
			in.println(line);
			for (String text : expected) {
				await(text);
			}
		}

		@Override
		public void close() {
			// Ends the process when try-with-resources closes the proxy, also when an assertion
			// fails.
			process.destroy();
		}
	}

	@Test
	void helpShowSendAndServerWork() throws Exception {
		try (Proxy proxy = new Proxy("proxy", "console.bungee.show,console.bungee.send")) {
			proxy.type("/bungee-console", "[to Steve] §9=============== §bBungeeConsole Help",
					"[to Steve] §f§bserver§9: Send a command via the bungeecord console [hover: §f§9Usage: §b/bungee-console server <server name> <command without \"/\">",
					"[click SUGGEST_COMMAND: /bungee-console server]");
			proxy.type("/bungee-console show", "[to Steve] §aConsole enabled !");
			String relayed = "[INFO] Steve connected";
			// The line must be addressed to the player and also end with the log entry, because
			// the same entry can be printed on its own as well.
			proxy.await(line -> line.startsWith("[to Steve] ") && line.endsWith(relayed), relayed);
			// Appending to proxy.log.0 in this proxy's folder checks that new lines in the log
			// file are relayed with their timestamp and §e colour.
			Files.write(new File(folder, "proxy/proxy.log.0").toPath(), "12:00:00 [WARNING] disk almost full\n".getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.APPEND);
			proxy.await("[to Steve] §e12:00:00 [WARNING] disk almost full");
			proxy.type("/bungee-console look", "[to Steve] §cConsole disabled");
			// send runs the given command on the proxy console, whose help then shows up as INFO
			// lines.
			proxy.type("/bungee-console send bungee-console", "[to Steve] §9Executing §b/bungee-console ", "[INFO] §9=============== §bBungeeConsole Help");
			proxy.type("/bungee-console server lobby say from the proxy", "[to Steve] §9Sending §b/say from the proxy §9to §blobby",
					"[to Steve] §aThe server executed the command");
			// The say output reached the linked server's player, so the whole round trip to the
			// server and back works.
			assertTrue(server.player().getReceived().contains("[Server] from the proxy"));
		}
	}

	@Test
	void serverRefusesMissingArgumentsUnknownAndEmptyServers() throws Exception {
		try (Proxy proxy = new Proxy("checks", "console.bungee.send")) {
			proxy.type("/bungee-console server", "[to Steve] §9Usage: §b/bungee-console server <server name> <command without \"/\">");
			proxy.type("/bungee-console server nowhere say x", "[to Steve] §cThat server isn't connected");
			// server-cmd is accepted like server; the empty server is refused because it has no
			// player.
			proxy.type("/bungee-console server-cmd empty say x", "[to Steve] §cThe targeted server must have a player!");
			proxy.type("/bungee-console send", "[to Steve] §9Usage: §b/bungee-console send <command without \"/\">");
			// This proxy only has console.bungee.send, so show is refused.
			proxy.type("/bungee-console show", "[to Steve] §cYou don't have permission to perform this command !");
		}
	}
}
