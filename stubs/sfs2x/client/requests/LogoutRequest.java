/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/** Logs out and keeps the connection open. */
public class LogoutRequest extends BaseRequest {
	public LogoutRequest() {
		super("logout");
	}
}
