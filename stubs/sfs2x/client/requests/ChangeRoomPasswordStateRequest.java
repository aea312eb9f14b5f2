/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import sfs2x.client.entities.Room;

/** Sets a room's password; "" removes it. */
public class ChangeRoomPasswordStateRequest extends BaseRequest {
	public ChangeRoomPasswordStateRequest(Room room, String newPass) {
		super("password");
		put("r", room.getId());
		put("pw", newPass);
	}
}
