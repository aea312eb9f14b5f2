/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.BaseRequest;

/** Shows or hides the user as online to buddies. */
public class GoOnlineRequest extends BaseRequest {
	public GoOnlineRequest(boolean online) {
		super("goOnline");
		put("o", online);
	}
}
