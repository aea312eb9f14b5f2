/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.buddylist;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.Buddy;
import sfs2x.client.requests.BaseRequest;

/** A buddy message (sent by no reachable code). */
public class BuddyMessageRequest extends BaseRequest {
	public BuddyMessageRequest(String message, Buddy targetBuddy, ISFSObject params) {
		super("buddyMsg");
		put("m", message);
		put("b", targetBuddy.getId());
		put("d", params);
	}
}
