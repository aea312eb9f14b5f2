/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/** Creates a room (sent by no reachable code). */
public class CreateRoomRequest extends BaseRequest {
	public CreateRoomRequest(RoomSettings settings, boolean autoJoin) {
		super("create");
		put("s", settings.toMap());
		put("aj", autoJoin);
	}
}
