/*
 * Builds the "uf" request with an empty parameter object, so resetProfilePicture sends nothing
 * beyond the command itself.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class ChangeProfilePictureRequest extends ExtensionRequest
{
	public static ChangeProfilePictureRequest resetProfilePicture()
	{
		ISFSObject parameters = new SFSObject();
		
		return new ChangeProfilePictureRequest(parameters);
	}

	private ChangeProfilePictureRequest(ISFSObject parameters)
	{
		super("uf", parameters);
	}
}
