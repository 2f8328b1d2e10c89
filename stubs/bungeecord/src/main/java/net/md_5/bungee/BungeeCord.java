// Stand-in for the BungeeCord proxy program: the ProxyServer that the real bungeecord-api's plug-ins run in.
package net.md_5.bungee;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import standin.ProxyScheduler;

/** The members that the API and the plug-ins call do the proxy's work; the others are not offered. Settings read as off or empty. */
public class BungeeCord extends ProxyServer {
	private final Logger logger;
	private final CommandSender console;
	private final PluginManager pluginManager;
	private final TaskScheduler scheduler = new ProxyScheduler();
	private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
	private final List<ProxiedPlayer> players = new CopyOnWriteArrayList<>();

	public BungeeCord(Logger logger, CommandSender console) {
		this.logger = logger;
		this.console = console;
		ProxyServer.setInstance(this);
		pluginManager = new PluginManager(this);
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	public void addServer(ServerInfo server) {
		servers.put(server.getName(), server);
	}

	public void addPlayer(ProxiedPlayer player) {
		players.add(player);
	}

	@Override
	public String getName() {
		// Throws, where BungeeCord returns its own name.
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public String getVersion() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Only no_permission has a text here and the args are never filled in; any other key comes
		// back as itself, where BungeeCord formats the entry from its message bundle.
		return name.equals("no_permission") ? "§cYou do not have permission to execute this command!" : name;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return Collections.unmodifiableList(players);
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		for (ProxiedPlayer player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		// Throws, where BungeeCord finds the player by UUID.
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return servers;
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return servers.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public void stop() {
		stop("Proxy restarting.");
	}

	@Override
	public void stop(String reason) {
		// Only disables the plug-ins and exits; BungeeCord also disconnects its players and closes
		// its listeners first.
		logger.info("Closing listeners: " + reason);
		for (net.md_5.bungee.api.plugin.Plugin plugin : new ArrayList<>(pluginManager.getPlugins())) {
			logger.info("Disabling plugin " + plugin.getDescription().getName());
			plugin.onDisable();
		}
		System.exit(0);
	}

	@Override
	public void registerChannel(String channel) {
		// Every channel crosses the stand-in's link without registering.
	}

	@Override
	public void unregisterChannel(String channel) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public Collection<String> getChannels() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public String getGameVersion() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public int getProtocolVersion() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return new File("plugins");
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public int getOnlineCount() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public void broadcast(String message) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public void broadcast(BaseComponent... message) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public void broadcast(BaseComponent message) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return Collections.emptyList();
	}

	@Override
	public ProxyConfig getConfig() {
		// Each call builds a new config on which every boolean getter reads false, every int
		// getter 0 and anything else null, instead of values read from a config file.
		return (ProxyConfig) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxyConfig.class},
				(self, method, args) -> method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == int.class ? (Object) 0 : null);
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String partialName) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public Title createTitle() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}
}
