/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.Room;

/**
 * A command for the server's zone extension, or, with a
 * room, for that room's extension. Subclassed by the project's requests.
 */
public class ExtensionRequest extends BaseRequest {
	public ExtensionRequest(String extCmd, ISFSObject params) {
		this(extCmd, params, null);
	}

	public ExtensionRequest(String extCmd, ISFSObject params, Room room) {
		super("ext");
		put("cmd", extCmd);
		put("p", params);
		if (room != null) {
			put("r", room.getId());
		}
	}
}
