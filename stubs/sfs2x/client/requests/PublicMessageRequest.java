/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** A message to everyone in the last joined room. */
public class PublicMessageRequest extends BaseRequest {
	public PublicMessageRequest(String message, ISFSObject params) {
		super("pubMsg");
		put("m", message);
		put("d", params);
	}
}
