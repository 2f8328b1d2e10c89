// Stand-in proxy: the runnable proxy that loads bungee.yml plug-ins, with one player who types /command lines.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;

/**
 * Settings (system properties): standin.servers (name=host:port of each stand-in server's link, comma-separated;
 * default lobby=127.0.0.1:25577), standin.player (default Steve), standin.permissions (the player's permission
 * nodes, comma-separated; default console.bungee.show,console.bungee.send).
 */
public final class ProxyHost {
	private ProxyHost() {
	}

	public static void main(String[] args) throws Exception {
		PrintStream terminal = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		Logger logger = Logger.getLogger("BungeeCord");
		logger.setUseParentHandlers(false);
		Formatter format = new Formatter() {
			@Override
			public String format(LogRecord record) {
				StringBuilder line = new StringBuilder(new SimpleDateFormat("HH:mm:ss").format(new Date(record.getMillis())))
						.append(" [").append(record.getLevel().getLocalizedName()).append("] ").append(formatMessage(record)).append('\n');
				if (record.getThrown() != null) {
					StringWriter trace = new StringWriter();
					record.getThrown().printStackTrace(new PrintWriter(trace));
					line.append(trace);
				}
				return line.toString();
			}
		};
		FileHandler file = new FileHandler("proxy.log", 1 << 24, 8, true);
		file.setFormatter(format);
		file.setEncoding("UTF-8");
		logger.addHandler(file);
		Handler console = new StreamHandler(terminal, format) {
			@Override
			public synchronized void publish(LogRecord record) {
				super.publish(record);
				flush();
			}
		};
		logger.addHandler(console);
		System.setOut(new PrintStream(lines(logger, Level.INFO), true, "UTF-8"));
		System.setErr(new PrintStream(lines(logger, Level.SEVERE), true, "UTF-8"));

		String name = System.getProperty("standin.player", "Steve");
		List<String> permissions = Arrays.asList(System.getProperty("standin.permissions", "console.bungee.show,console.bungee.send").split(","));
		BungeeCord proxy = new BungeeCord(logger, (CommandSender) sender("CONSOLE", Arrays.asList("*"), logger::info, true));
		ProxiedPlayer player = (ProxiedPlayer) sender(name, permissions, text -> terminal.println("[to " + name + "] " + text), false);
		proxy.addPlayer(player);
		for (String server : System.getProperty("standin.servers", "lobby=127.0.0.1:25577").split(",")) {
			String[] parts = server.split("[=:]");
			LinkedServer info = new LinkedServer(parts[0], new InetSocketAddress(parts[1], Integer.parseInt(parts[2])));
			proxy.addServer(info);
			Server connection = (Server) Proxy.newProxyInstance(ProxyHost.class.getClassLoader(), new Class<?>[] {Server.class},
					(self, method, arguments) -> method.getName().equals("getInfo") ? info : null);
			try {
				info.connect((channel, data) -> proxy.getPluginManager().callEvent(new PluginMessageEvent(connection, player, channel, data)));
				logger.info("Linked to server " + server);
			} catch (IOException e) {
				logger.warning("Could not link to server " + server + ": " + e);
			}
			if (proxy.getServers().size() == 1) {
				info.addPlayer(player);
			}
		}
		proxy.getPluginManager().detectPlugins(proxy.getPluginsFolder());
		proxy.getPluginManager().loadPlugins();
		proxy.getPluginManager().enablePlugins();
		logger.info(name + " connected to the proxy. Type /command lines.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("/")) {
				logger.info(name + " executed command: " + line);
				if (!proxy.getPluginManager().dispatchCommand(player, line.substring(1))) {
					player.sendMessage("Unknown command.");
				}
			}
		}
		proxy.stop();
	}

	/** A player or the console: a CommandSender (and ProxiedPlayer) whose messages go to the given output. */
	private static Object sender(String name, List<String> permissions, Consumer<String> output, boolean console) {
		Class<?> type = console ? CommandSender.class : ProxiedPlayer.class;
		return Proxy.newProxyInstance(ProxyHost.class.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
			switch (method.getName()) {
				case "getName":
					return name;
				case "hashCode":
					return System.identityHashCode(self);
				case "equals":
					return self == args[0];
				case "hasPermission":
					// A player holding * passes every check, and no PermissionCheckEvent is fired,
					// unlike BungeeCord, where a player's check is the exact node passed through
					// that event.
					return permissions.contains("*") || permissions.contains(args[0]);
				case "sendMessage":
					output.accept(describe(args[args.length - 1]));
					return null;
				// Every other method of the player or console throws, so plug-ins that call, for
				// example, getUniqueId or connect fail here.
				default:
					throw new UnsupportedOperationException(method.getName() + " is not offered by the stand-in proxy");
			}
		});
	}

	private static String describe(Object message) {
		if (message instanceof String) {
			return (String) message;
		}
		BaseComponent component = (BaseComponent) message;
		StringBuilder text = new StringBuilder(component.toLegacyText());
		if (component.getHoverEvent() != null) {
			text.append(" [hover: ").append(TextComponent.toLegacyText(component.getHoverEvent().getValue())).append("]");
		}
		if (component.getClickEvent() != null) {
			text.append(" [click ").append(component.getClickEvent().getAction()).append(": ").append(component.getClickEvent().getValue()).append("]");
		}
		return text.toString();
	}

	private static OutputStream lines(Logger logger, Level level) {
		return new OutputStream() {
			private final ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public synchronized void write(int b) throws IOException {
				if (b == '\n') {
					logger.log(level, line.toString("UTF-8").replaceAll("\r$", ""));
					line.reset();
				} else {
					line.write(b);
				}
			}
		};
	}
}
