/*
 * Builds the "dr" request with empty parameters and no room; the command code alone identifies the
 * claim.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class DailyRewardRequest extends ExtensionRequest
{
	public static DailyRewardRequest claimGold()
	{
		ISFSObject parameters = new SFSObject();
		
		return new DailyRewardRequest(parameters);
	}

	private DailyRewardRequest(ISFSObject parameters)
	{
		super("dr", parameters);
	}
}
