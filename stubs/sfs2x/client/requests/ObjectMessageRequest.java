/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** An object message (sent by no reachable code). */
public class ObjectMessageRequest extends BaseRequest {
	public ObjectMessageRequest(ISFSObject obj) {
		super("objMsg");
		put("d", obj);
	}
}
