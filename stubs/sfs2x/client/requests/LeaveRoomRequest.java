/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import sfs2x.client.entities.Room;

/** Leaves a room, by default the last joined one. */
public class LeaveRoomRequest extends BaseRequest {
	public LeaveRoomRequest() {
		this(null);
	}

	public LeaveRoomRequest(Room room) {
		super("leave");
		put("r", room == null ? null : room.getId());
	}
}
