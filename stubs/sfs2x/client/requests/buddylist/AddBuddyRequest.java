/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.BaseRequest;

/** Adds a buddy by name (sent by no reachable code). */
public class AddBuddyRequest extends BaseRequest {
	public AddBuddyRequest(String buddyName) {
		super("addBuddy");
		put("n", buddyName);
	}
}
