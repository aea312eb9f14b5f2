/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.invitation;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.User;

/** An invitation as the server sent it. */
public class SFSInvitation implements Invitation {
	private final int id;
	private final User inviter;
	private final User invitee;
	private final ISFSObject params;

	public SFSInvitation(int id, User inviter, User invitee, ISFSObject params) {
		this.id = id;
		this.inviter = inviter;
		this.invitee = invitee;
		this.params = params;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public User getInviter() {
		return inviter;
	}

	@Override
	public User getInvitee() {
		return invitee;
	}

	@Override
	public ISFSObject getParams() {
		return params;
	}
}
