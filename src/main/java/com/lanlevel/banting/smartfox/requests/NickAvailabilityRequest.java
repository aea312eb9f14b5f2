/*
 * Builds the "na" request with the nick under "ms". Only the command code separates it from the
 * email check, which uses the same key.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class NickAvailabilityRequest extends ExtensionRequest
{
	public static NickAvailabilityRequest createRequest(String nick)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("ms", nick);
		
		return new NickAvailabilityRequest(parameters);
	}

	private NickAvailabilityRequest(ISFSObject parameters)
	{
		super("na", parameters);
	}
}
