/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.BaseRequest;

/** Asks for the buddy list (event buddyListInit). */
public class InitBuddyListRequest extends BaseRequest {
	public InitBuddyListRequest() {
		super("buddyInit");
	}
}
