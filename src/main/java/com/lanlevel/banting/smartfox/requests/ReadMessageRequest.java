/*
 * Builds the zone-level "rm" request with the message id under "id". The game request class sends
 * the same key as "asianpoker.rm" with a room.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class ReadMessageRequest extends ExtensionRequest
{
	public static ReadMessageRequest createReadMessage(int messageId)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("id", messageId);
		
		return new ReadMessageRequest(parameters);
	}

	public ReadMessageRequest(ISFSObject parameters)
	{
		super("rm", parameters);
	}
}
