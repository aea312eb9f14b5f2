/*
 * Builds the "by" request carrying only the product id under "pi". Unlike the gold purchase, it
 * sends no receipt and no platform tag.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class BuyItemRequest extends ExtensionRequest
{
	public static BuyItemRequest createBuy(String productId)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("pi", productId);
		
		return new BuyItemRequest(parameters);
	}

	private BuyItemRequest(ISFSObject parameters)
	{
		super("by", parameters);
	}
}
