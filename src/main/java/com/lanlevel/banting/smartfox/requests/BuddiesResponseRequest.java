/*
 * Builds the "br" request that answers an invitation: "id" holds the invitation number and "ac"
 * holds the choice. Accepting and declining therefore differ only in that flag.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class BuddiesResponseRequest extends ExtensionRequest
{
	public static BuddiesResponseRequest createRequest(int invitationId, boolean accept)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("id", invitationId);
		parameters.putBool("ac", accept);
		
		return new BuddiesResponseRequest(parameters);
	}

	private BuddiesResponseRequest(ISFSObject parameters)
	{
		super("br", parameters);
	}
}
