/*
 * Builds the "dm" request with the message id under "id". The public constructor also accepts any
 * prepared parameter object and bypasses the factory.
 */
package com.lanlevel.banting.smartfox.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

public class DeleteMessageRequest extends ExtensionRequest
{
	public static DeleteMessageRequest createDeleteMessage(int messageId)
	{
		ISFSObject parameters = new SFSObject();
		
		parameters.putInt("id", messageId);
		
		return new DeleteMessageRequest(parameters);
	}

	public DeleteMessageRequest(ISFSObject parameters)
	{
		super("dm", parameters);
	}
}
