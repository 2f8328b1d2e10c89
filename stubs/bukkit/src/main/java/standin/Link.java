// Stand-in server: the loopback link over which the stand-in proxy and the server trade plug-in messages.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BiConsumer;

import org.apache.logging.log4j.Logger;

/** Each message is its channel (UTF), its length and its bytes. */
public class Link {
	private final ServerSocket socket;
	private volatile DataOutputStream out;

	public Link(int port, BiConsumer<String, byte[]> receiver, Logger logger) throws IOException {
		socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		logger.info("Accepting the proxy link on " + socket.getLocalSocketAddress());
		Thread thread = new Thread(() -> {
			while (!socket.isClosed()) {
				try (Socket connection = socket.accept()) {
					out = new DataOutputStream(connection.getOutputStream());
					DataInputStream in = new DataInputStream(connection.getInputStream());
					while (true) {
						String channel = in.readUTF();
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						receiver.accept(channel, data);
					}
				} catch (IOException e) {
					out = null;
				}
			}
		}, "Proxy link");
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void send(String channel, byte[] data) {
		DataOutputStream stream = out;
		if (stream == null) {
			return;
		}
		try {
			stream.writeUTF(channel);
			stream.writeInt(data.length);
			stream.write(data);
			stream.flush();
		} catch (IOException e) {
			out = null;
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
