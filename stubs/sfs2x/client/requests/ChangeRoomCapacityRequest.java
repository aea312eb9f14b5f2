/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import sfs2x.client.entities.Room;

/** Resizes a room (sent by no reachable code). */
public class ChangeRoomCapacityRequest extends BaseRequest {
	public ChangeRoomCapacityRequest(Room room, int newMaxUsers, int newMaxSpect) {
		super("capacity");
		put("r", room.getId());
		put("mu", newMaxUsers);
		put("ms", newMaxSpect);
	}
}
