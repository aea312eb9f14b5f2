/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.game;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.User;
import sfs2x.client.requests.BaseRequest;

/** Invites users or buddies (by their user id). */
public class InviteUsersRequest extends BaseRequest {
	public InviteUsersRequest(List<Object> invitedUsers, int secondsForAnswer, ISFSObject params) {
		super("invite");
		put("us", ids(invitedUsers));
		put("t", secondsForAnswer);
		put("p", params);
	}

	static ArrayList<Integer> ids(List<Object> users) {
		ArrayList<Integer> ids = new ArrayList<>();
		if (users != null) {
			for (Object o : users) {
				ids.add(o instanceof Buddy ? ((Buddy) o).getId() : ((User) o).getId());
			}
		}
		return ids;
	}
}
