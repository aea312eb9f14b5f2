/*
 * Builds the "ldb" request, either with an empty object through createGetLeaderboard or with
 * caller-supplied parameters through the public constructor.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class LeaderboardRequest extends ExtensionRequest
{
	public static LeaderboardRequest createGetLeaderboard()
	{
		ISFSObject parameters = new SFSObject();
		
		return new LeaderboardRequest(parameters);
	}

	public LeaderboardRequest(ISFSObject parameters)
	{
		super("ldb", parameters);
	}
}
