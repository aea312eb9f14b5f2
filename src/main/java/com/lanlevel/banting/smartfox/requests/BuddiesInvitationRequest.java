/*
 * Wraps one unique-id string under "qi" in a zone-level "bi" request. The private constructor
 * fixes the command, so createRequest is the only way to build one.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class BuddiesInvitationRequest extends ExtensionRequest
{
	public static BuddiesInvitationRequest createRequest(String uniqueId)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("qi", uniqueId);
		
		return new BuddiesInvitationRequest(parameters);
	}

	private BuddiesInvitationRequest(ISFSObject parameters)
	{
		super("bi", parameters);
	}
}
