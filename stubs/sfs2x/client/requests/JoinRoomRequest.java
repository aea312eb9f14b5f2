/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/**
 * Joins a room by id (Integer) or name (String). The room
 * to leave defaults to the last joined one.
 */
public class JoinRoomRequest extends BaseRequest {
	public JoinRoomRequest(Object idOrName) {
		this(idOrName, null, null);
	}

	public JoinRoomRequest(Object idOrName, String pass) {
		this(idOrName, pass, null);
	}

	public JoinRoomRequest(Object idOrName, String pass, Integer roomIdToLeave) {
		super("join");
		put("id", idOrName);
		put("pw", pass);
		put("lv", roomIdToLeave);
	}
}
