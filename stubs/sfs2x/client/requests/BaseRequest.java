/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import java.util.HashMap;

/**
 * The common type of the requests that SmartFox.send
 * accepts. A request is plain data, a message map of its type (under "c") and serializable
 * values, which the stand-in client writes to the game-server stand-in (standin.server). Rooms,
 * users, buddies and invitations go by id.
 */
public abstract class BaseRequest {
	private final HashMap<String, Object> message = new HashMap<>();

	protected BaseRequest(String type) {
		message.put("c", type);
	}

	protected void put(String key, Object value) {
		message.put(key, value);
	}

	public HashMap<String, Object> getMessage() {
		return message;
	}
}
