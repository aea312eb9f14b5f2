/*
 * Builds the "rl" request with GameMode.getMode() under "gm". A null gameMode throws before any
 * request is built.
 */
package com.lanlevel.banting.smartfox.requests;

import com.lanlevel.banting.data.mode.GameMode;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class RoomListRequest extends ExtensionRequest
{
	public static RoomListRequest createRequest(GameMode gameMode)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("gm", gameMode.getMode());
		
		return new RoomListRequest(parameters);
	}

	private RoomListRequest(ISFSObject parameters)
	{
		super("rl", parameters);
	}
}
