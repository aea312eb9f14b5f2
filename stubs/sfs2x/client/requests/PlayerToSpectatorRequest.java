/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/** Player to spectator (sent by no reachable code). */
public class PlayerToSpectatorRequest extends BaseRequest {
	public PlayerToSpectatorRequest() {
		super("p2s");
	}
}
