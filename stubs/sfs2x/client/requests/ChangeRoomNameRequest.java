/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import sfs2x.client.entities.Room;

/** Renames a room (sent by no reachable code). */
public class ChangeRoomNameRequest extends BaseRequest {
	public ChangeRoomNameRequest(Room room, String newName) {
		super("rename");
		put("r", room.getId());
		put("n", newName);
	}
}
