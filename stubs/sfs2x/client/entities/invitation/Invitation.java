/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.invitation;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.User;

/** An invitation received from another user. */
public interface Invitation {
	int getId();

	User getInviter();

	User getInvitee();

	ISFSObject getParams();
}
