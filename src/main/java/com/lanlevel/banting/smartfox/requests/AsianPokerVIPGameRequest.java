/*
 * Builds room-scoped extension requests whose commands are "asianpokerv." plus a short code, in
 * the same shape as the regular game requests. Most factories send an empty SFSObject, and only
 * the offline-invitation factory carries data.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.List;

import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;

public class AsianPokerVIPGameRequest extends ExtensionRequest
{
	public static AsianPokerVIPGameRequest createKickBot(Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		return new AsianPokerVIPGameRequest("kb", parameters, room);
	}

	public static AsianPokerVIPGameRequest createGoPublic(Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		return new AsianPokerVIPGameRequest("gp", parameters, room);
	}

	public static AsianPokerVIPGameRequest createInviteOfflinePlayers(List<String> invitedPlayers, ISFSObject invitationParam, Room room)
	{
		// Writes "ip" into the caller's own object instead of a fresh one, so invitationParam is
		// changed in place and any earlier "ip" entry is replaced. That same object becomes the
		// request parameters.
		invitationParam.putUtfStringArray("ip", invitedPlayers);
		
		return new AsianPokerVIPGameRequest("vi", invitationParam, room);
	}

	public static AsianPokerVIPGameRequest createPlayAgain(Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		return new AsianPokerVIPGameRequest("vpa", parameters, room);
	}

	public static AsianPokerVIPGameRequest createQuitGame(Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		return new AsianPokerVIPGameRequest("vqg", parameters, room);
	}

	public static AsianPokerVIPGameRequest createNewHost(Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		return new AsianPokerVIPGameRequest("vnh", parameters, room);
	}

	public AsianPokerVIPGameRequest(String cmd, ISFSObject parameters, Room room)
	{
		super("asianpokerv." + cmd, parameters, room);
	}
}
