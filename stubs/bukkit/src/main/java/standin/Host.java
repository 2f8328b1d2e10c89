// Stand-in server: the runnable host that loads the plug-in jars, and the same server for the plug-ins' tests.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Settings (system properties): standin.player (the player's name, default Steve), standin.op (false makes
 * him a non-operator), standin.link.port (a loopback port on which the stand-in proxy may link).
 */
public class Host {
	private final Server server;
	private final HostPlayer player;

	private Host(File folder, PrintStream terminal) throws Exception {
		folder.mkdirs();
		Logs.configure(folder, terminal != null);
		server = new Server(folder);
		Bukkit.setServer(server);
		String name = System.getProperty("standin.player", "Steve");
		player = new HostPlayer(server, name, terminal);
		server.setOperator(name, !"false".equals(System.getProperty("standin.op")));
		server.addPlayer(player);
		if (System.getProperty("standin.link.port") != null) {
			server.openLink(Integer.parseInt(System.getProperty("standin.link.port")));
		}
	}

	/** A server in the folder for tests: no terminal, ticks only when asked. */
	public static Host start(File folder) throws Exception {
		return new Host(folder, null);
	}

	/** Loads and enables the plug-in whose plugin.yml and main class are on this thread's class path. */
	public JavaPlugin enable() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		JavaPlugin plugin = server.loadPlugin(loader, new File(server.getWorldContainer(), "plugins/test-plugin.jar"));
		server.enablePlugin(plugin);
		return plugin;
	}

	public Server server() {
		return server;
	}

	public HostPlayer player() {
		return player;
	}

	/** The player types a line; what reached him since is returned (chat once its thread is done). */
	public List<String> type(String line) {
		int before = player.getReceived().size();
		player.type(line);
		try {
			player.awaitChat();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return new ArrayList<>(player.getReceived().subList(before, player.getReceived().size()));
	}

	/** Runs the given number of ticks at once, each waiting for the async runs it started. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick(true);
		}
	}

	public void stop() {
		server.shutdown();
	}

	public static void main(String[] args) throws Exception {
		PrintStream terminal = new PrintStream(System.out, true, "UTF-8");
		Thread.currentThread().setName("Server thread");
		Host host = new Host(new File(".").getAbsoluteFile(), terminal);
		Logs.redirect();
		Server server = host.server;
		server.getLogger().info("Starting minecraft server version 1.12.2 (stand-in)");
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		List<JavaPlugin> plugins = new ArrayList<>();
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				plugins.add(server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Host.class.getClassLoader()), jar));
			} catch (Exception e) {
				server.getLogger().error("Could not load '" + jar + "' in folder 'plugins'", e);
			}
		}
		for (JavaPlugin plugin : plugins) {
			server.enablePlugin(plugin);
		}
		Enchantment.stopAcceptingRegistrations();
		server.getLogger().info("Done! " + host.player.getName() + " joined the game. Type /command, click N, tab /command or chat.");
		Thread input = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					String typed = line;
					server.runOnMainThread(() -> host.player.type(typed));
				}
			} catch (Exception e) {
				server.getLogger().error("Could not read the terminal", e);
			}
		}, "Player input");
		input.setDaemon(true);
		input.start();
		while (server.isRunning()) {
			long start = System.currentTimeMillis();
			server.tick(false);
			Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - start)));
		}
		server.shutdown();
		LogManager.shutdown();
		System.exit(0);
	}
}
