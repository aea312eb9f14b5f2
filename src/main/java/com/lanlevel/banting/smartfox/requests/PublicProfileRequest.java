/*
 * Builds the zone-level "pp" profile request, keyed by unique id under "uui" or by name under
 * "me". The overloads differ in which extra entries they add. The int and online flag go under
 * "ui" and "iol". "npc" is written only by overloads that take it, except the one-argument form.
 * That form always writes "npc" as false and sends no "ui" or "iol". The command is separate from
 * the room-scoped "asianpoker.pp".
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class PublicProfileRequest extends ExtensionRequest
{
	public static PublicProfileRequest createRequestByUniqueId(String uniqueId)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("uui", uniqueId);
		parameters.putBool("npc", false);
		
		return new PublicProfileRequest(parameters);
	}

	public static PublicProfileRequest createRequestByUniqueId(int id, String uniqueId, boolean isNPC, boolean isOnline)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("ui", id);
		parameters.putBool("iol", isOnline);
		parameters.putBool("npc", isNPC);
		parameters.putUtfString("uui", uniqueId);
		
		return new PublicProfileRequest(parameters);
	}

	/**
	 * This overload leaves "npc" out rather than setting it to false, so the server sees a missing
	 * key here and false from the one-argument form.
	 */
	public static PublicProfileRequest createRequestByUniqueId(int id, String uniqueId, boolean isOnline)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("ui", id);
		parameters.putBool("iol", isOnline);
		parameters.putUtfString("uui", uniqueId);
		
		return new PublicProfileRequest(parameters);
	}

	public static PublicProfileRequest createRequestByName(int id, String name, boolean isNPC, boolean isOnline)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("ui", id);
		parameters.putBool("iol", isOnline);
		parameters.putBool("npc", isNPC);
		parameters.putUtfString("me", name);
		
		return new PublicProfileRequest(parameters);
	}

	public static PublicProfileRequest createRequestByName(int id, String name, boolean isOnline)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("ui", id);
		parameters.putBool("iol", isOnline);
		parameters.putUtfString("me", name);
		
		return new PublicProfileRequest(parameters);
	}

	public PublicProfileRequest(ISFSObject parameters)
	{
		super("pp", parameters);
	}
}
