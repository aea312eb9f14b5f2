/* Stands in for the game's server (a SmartFox 2X server with the game's zone and extensions), which can't be had. */
package standin.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Map;

/**
 * Part of the game-server stand-in: one client connection. Messages are maps written with Java
 * object streams, the type under "c" (see sfs2x.client.SmartFox).
 */
final class Session implements Runnable {
	private final GameServer server;
	private final Socket socket;
	private final ObjectOutputStream out;
	final String token;
	Account account;

	Session(GameServer server, Socket socket, String token) throws IOException {
		this.server = server;
		this.socket = socket;
		this.token = token;
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		try {
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			while (true) {
				// Each message is one Java-serialized map, unlike a SmartFox 2X server, which
				// speaks its own binary protocol of SFS objects.
				Map<String, Object> message = (Map<String, Object>) in.readObject();
				try {
					server.handle(this, message);
				} catch (RuntimeException e) {
					System.err.println("Game-server stand-in: " + message.get("c") + " failed");
					e.printStackTrace();
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			// the client went away
		} finally {
			close();
			server.closed(this);
		}
	}

	synchronized void send(Map<String, Object> message) {
		try {
			out.writeObject(message);
			out.reset();
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
