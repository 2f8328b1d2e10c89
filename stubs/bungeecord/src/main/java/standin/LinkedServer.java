// Stand-in proxy: a server of the proxy, reached over the stand-in server's loopback link.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/** Each message on the link is its channel (UTF), its length and its bytes, as the stand-in server writes them. */
public class LinkedServer implements ServerInfo {
	private final String name;
	private final InetSocketAddress address;
	private final List<ProxiedPlayer> players = new CopyOnWriteArrayList<>();
	private DataOutputStream out;

	public LinkedServer(String name, InetSocketAddress address) {
		this.name = name;
		this.address = address;
	}

	/** Connects to the server's link; what the server sends is handed to the receiver. */
	public void connect(BiConsumer<String, byte[]> receiver) throws IOException {
		Socket socket = new Socket(address.getAddress(), address.getPort());
		out = new DataOutputStream(socket.getOutputStream());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread thread = new Thread(() -> {
			try {
				while (true) {
					String channel = in.readUTF();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					receiver.accept(channel, data);
				}
			} catch (IOException e) {
				out = null;
			}
		}, "Server link " + name);
		thread.setDaemon(true);
		thread.start();
	}

	public void addPlayer(ProxiedPlayer player) {
		players.add(player);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public InetSocketAddress getAddress() {
		// Throws, though the address is held; BungeeCord's server info returns it.
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public SocketAddress getSocketAddress() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return players;
	}

	@Override
	public String getMotd() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public boolean isRestricted() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public String getPermission() {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public boolean canAccess(CommandSender sender) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}

	@Override
	public void sendData(String channel, byte[] data) {
		sendData(channel, data, true);
	}

	/**
	 * The queue flag is ignored: with no link the message is dropped and false returned, where
	 * BungeeCord queues it for when a player connects to that server.
	 */
	@Override
	public synchronized boolean sendData(String channel, byte[] data, boolean queue) {
		if (out == null) {
			return false;
		}
		try {
			out.writeUTF(channel);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			out = null;
			return false;
		}
	}

	@Override
	public void ping(Callback<ServerPing> callback) {
		throw new UnsupportedOperationException("Not offered by the stand-in proxy");
	}
}
