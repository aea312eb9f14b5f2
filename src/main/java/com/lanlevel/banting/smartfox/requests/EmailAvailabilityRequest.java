/*
 * Builds the "ea" request with the email string under "ms", the same key the nick check uses. No
 * format check is done here.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class EmailAvailabilityRequest extends ExtensionRequest
{
	public static EmailAvailabilityRequest createRequest(String email)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("ms", email);
		
		return new EmailAvailabilityRequest(parameters);
	}

	private EmailAvailabilityRequest(ISFSObject parameters)
	{
		super("ea", parameters);
	}
}
