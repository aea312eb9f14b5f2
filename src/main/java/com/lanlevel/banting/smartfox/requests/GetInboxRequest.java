/*
 * Builds the "gi" request, either with an empty object through createGetInbox or with
 * caller-supplied parameters through the public constructor.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class GetInboxRequest extends ExtensionRequest
{
	public static GetInboxRequest createGetInbox()
	{
		ISFSObject parameters = new SFSObject();
		
		return new GetInboxRequest(parameters);
	}

	public GetInboxRequest(ISFSObject parameters)
	{
		super("gi", parameters);
	}
}
