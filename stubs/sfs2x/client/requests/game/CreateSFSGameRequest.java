/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.game;

import sfs2x.client.requests.BaseRequest;

/** Creates a game room and joins the creator to it. */
public class CreateSFSGameRequest extends BaseRequest {
	public CreateSFSGameRequest(SFSGameSettings settings) {
		super("create");
		put("s", settings.toMap());
		put("aj", true);
	}
}
