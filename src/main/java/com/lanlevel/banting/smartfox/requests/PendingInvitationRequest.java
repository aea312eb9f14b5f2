/*
 * Builds the "bp" request in two forms that differ only in the int under "rt".
 * requestPendingBuddiesInvitationToMe sends 1 and requestPendingBuddiesInvitationFromMe sends 0.
 * Because the constructor is private, these are the only two values this class sends.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class PendingInvitationRequest extends ExtensionRequest
{
	public static PendingInvitationRequest requestPendingBuddiesInvitationToMe()
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("rt", 1);
		
		return new PendingInvitationRequest(parameters);
	}

	public static PendingInvitationRequest requestPendingBuddiesInvitationFromMe()
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("rt", 0);
		
		return new PendingInvitationRequest(parameters);
	}

	private PendingInvitationRequest(ISFSObject parameters)
	{
		super("bp", parameters);
	}
}
