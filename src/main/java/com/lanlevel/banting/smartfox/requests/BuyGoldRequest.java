/*
 * Builds the "bg" purchase request from a product id, a payload and a receipt, with an overload
 * that adds two optional strings. Both factories tag the request with the running libGDX platform
 * under "kpg", but only for Android and iOS. On any other backend the key is absent.
 */
package com.lanlevel.banting.smartfox.requests;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class BuyGoldRequest extends ExtensionRequest
{
	public static BuyGoldRequest createBuy(String productId, String payload, String receipt)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("pi", productId);
		parameters.putUtfString("pd", payload);
		parameters.putUtfString("tk", receipt);
		
		// Gdx.app must already be set, so these factories can run only after the libGDX
		// application has started.
		Application.ApplicationType appType = Gdx.app.getType();
		
		switch (appType)
		{
			case Android:
				// The enum name is lowercased: Android gives "android" and iOS gives "ios".
				parameters.putUtfString("kpg", appType.toString().toLowerCase());
				break;
			
			case iOS:
				parameters.putUtfString("kpg", appType.toString().toLowerCase());
				break;
			
			default:
				break;
		}
		
		return new BuyGoldRequest(parameters);
	}

	public static BuyGoldRequest createBuy(String productId, String payload, String receipt, String apikey, String originalReceipt)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("pi", productId);
		parameters.putUtfString("pd", payload);
		parameters.putUtfString("tk", receipt);
		
		// A null or empty apikey is left out rather than sent as an empty string, and the same
		// rule applies to originalReceipt below.
		if (apikey != null && !apikey.isEmpty())
		{
			parameters.putUtfString("ksg", apikey);
		}

		if (originalReceipt != null && !originalReceipt.isEmpty())
		{
			parameters.putUtfString("koj", originalReceipt);
		}

		Application.ApplicationType appType = Gdx.app.getType();

		switch (appType) {
			case Android:
				parameters.putUtfString("kpg", appType.toString().toLowerCase());
				break;

			case iOS:
				parameters.putUtfString("kpg", appType.toString().toLowerCase());
				break;

			default:
				break;
		}

		return new BuyGoldRequest(parameters);
	}

	private BuyGoldRequest(ISFSObject parameters)
	{
		super("bg", parameters);
	}
}
