/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** A private message (sent by no reachable code). */
public class PrivateMessageRequest extends BaseRequest {
	public PrivateMessageRequest(String message, int recipientId, ISFSObject params) {
		super("privMsg");
		put("m", message);
		put("to", recipientId);
		put("d", params);
	}
}
