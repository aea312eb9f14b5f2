/*
 * Builds the "sl" request with an empty parameter object. The private constructor leaves
 * createRequest as the only way to make one.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class ShopListRequest extends ExtensionRequest
{
	public static ShopListRequest createRequest()
	{
		ISFSObject parameters = new SFSObject();
		
		return new ShopListRequest(parameters);
	}

	private ShopListRequest(ISFSObject parameters)
	{
		super("sl", parameters);
	}
}
