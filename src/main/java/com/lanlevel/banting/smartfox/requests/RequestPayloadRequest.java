/*
 * Builds the "rp" request with only the product id under "pi", the same key the purchase requests
 * use; nothing else is attached.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class RequestPayloadRequest extends ExtensionRequest
{
	public static RequestPayloadRequest createBuy(String productId)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("pi", productId);
		
		return new RequestPayloadRequest(parameters);
	}

	private RequestPayloadRequest(ISFSObject parameters)
	{
		super("rp", parameters);
	}
}
