/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.BaseRequest;

/** Removes a buddy by name. */
public class RemoveBuddyRequest extends BaseRequest {
	public RemoveBuddyRequest(String buddyName) {
		super("removeBuddy");
		put("n", buddyName);
	}
}
