/*
 * Builds the "sm" request with the recipient's unique id under "ru" and the text under "ms". Both
 * strings are stored as given, with no length or emptiness check here.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class SendMessageRequest extends ExtensionRequest
{
	public static SendMessageRequest createSendMessage(String uniqueId, String message)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putUtfString("ru", uniqueId);
		parameters.putUtfString("ms", message);
		
		return new SendMessageRequest(parameters);
	}

	public SendMessageRequest(ISFSObject parameters)
	{
		super("sm", parameters);
	}
}
