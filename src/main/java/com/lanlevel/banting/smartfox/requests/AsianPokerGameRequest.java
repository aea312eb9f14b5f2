/*
 * Builds room-scoped extension requests for the card game. Each static factory fills a fresh
 * SFSObject with the keys its command needs and passes it to the constructor with a short command
 * code. The constructor prefixes "asianpoker." to that code and hands the command, parameters and
 * room to ExtensionRequest. Several factories send an empty object, so the server can tell them
 * apart only by the command. No state is kept between calls.
 */
package com.lanlevel.banting.smartfox.requests;

import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.gamemodel.Trick;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.ExtensionRequest;

public class AsianPokerGameRequest extends ExtensionRequest
{
	/**
	 * Sends an empty parameter object, so the command code is the whole request; the ready, ping,
	 * pass and social factories work the same way.
	 */
	public static AsianPokerGameRequest createInviteBot(Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		return new AsianPokerGameRequest("ib", parameters, room);
	}

	public static AsianPokerGameRequest createBuddyInvitation(User invitee, Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("ei", invitee.getId());
		
		// "qi" is added only when the invitee has a "uq" user variable, so the server must also
		// handle a request that carries "ei" alone.
		if (invitee.containsVariable("uq") == true)
		{
			String uniqueId = invitee.getVariable("uq").getStringValue();
			parameters.putUtfString("qi", uniqueId);
		}
		
		return new AsianPokerGameRequest("bi", parameters, room);
	}

	public static AsianPokerGameRequest createPing(Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		return new AsianPokerGameRequest("pg", parameters, room);
	}

	public static AsianPokerGameRequest createTimeoutReport(int targetIndex, Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		// The timeout, profile and emojectile factories all put the target index under "tg",
		// passed as given with no range check.
		parameters.putInt("tg", targetIndex);
		
		return new AsianPokerGameRequest("to", parameters, room);
	}

	public static AsianPokerGameRequest createReadyReport(Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		return new AsianPokerGameRequest("rd", parameters, room);
	}

	public static AsianPokerGameRequest createPublicProfileRequest(int targetIndex, Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("tg", targetIndex);
		
		return new AsianPokerGameRequest("pp", parameters, room);
	}

	public static AsianPokerGameRequest createEmojectile(Inventory.Emojectile emojectile, int targetIndex, Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("tg", targetIndex);
		parameters.putUtfString("ms", emojectile.getKey());
		
		return new AsianPokerGameRequest("ej", parameters, room);
	}

	public static AsianPokerGameRequest createAuto(boolean value, Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		// "at" serves as both the command code and the key of the boolean flag.
		parameters.putBool("at", value);
		
		return new AsianPokerGameRequest("at", parameters, room);
	}

	public static AsianPokerGameRequest createPlay(Trick trick, Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		// The trick travels as the single int from Trick.toInt(), so the server must decode it the
		// same way.
		parameters.putInt("tr", trick.toInt());

		return new AsianPokerGameRequest("pl", parameters, room);
	}

	public static AsianPokerGameRequest createPass(Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		return new AsianPokerGameRequest("ps", parameters, room);
	}

	public static AsianPokerGameRequest createShareSocial(Room room)
	{
		ISFSObject parameters = new SFSObject();

		return new AsianPokerGameRequest("ss", parameters, room);
	}
	
	public static AsianPokerGameRequest createReadMessage(int messageId, Room room)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("id", messageId);
		
		return new AsianPokerGameRequest("rm", parameters, room);
	}

	/**
	 * The command becomes "asianpoker." plus cmd; for example "pl" gives "asianpoker.pl". Passing
	 * the room directs the request to that room rather than the zone.
	 */
	public AsianPokerGameRequest(String cmd, ISFSObject parameters, Room room)
	{
		super("asianpoker." + cmd, parameters, room);
	}
}
