/*
 * Builds two zone-level extension requests, "bk" and "bu", both with empty parameters. No room is
 * passed, so the constructor uses the ExtensionRequest form without a room.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class BankruptRequest extends ExtensionRequest
{
	public static BankruptRequest claimCoins()
	{
		ISFSObject parameters = new SFSObject();
		
		return new BankruptRequest("bk", parameters);
	}

	public static BankruptRequest getBankruptData()
	{
		ISFSObject parameters = new SFSObject();
		
		return new BankruptRequest("bu", parameters);
	}

	private BankruptRequest(String key, ISFSObject parameters)
	{
		super(key, parameters);
	}
}
