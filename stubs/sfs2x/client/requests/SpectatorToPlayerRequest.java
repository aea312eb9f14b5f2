/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/** Spectator to player (sent by no reachable code). */
public class SpectatorToPlayerRequest extends BaseRequest {
	public SpectatorToPlayerRequest() {
		super("s2p");
	}
}
