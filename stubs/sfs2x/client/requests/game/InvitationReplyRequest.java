/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.game;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.invitation.Invitation;
import sfs2x.client.requests.BaseRequest;

/** Answers an invitation, 0 accepts and 1 refuses. */
public class InvitationReplyRequest extends BaseRequest {
	public InvitationReplyRequest(Invitation invitation, int invitationReply, ISFSObject params) {
		super("invitationReply");
		put("i", invitation.getId());
		put("rp", invitationReply);
		put("p", params);
	}
}
