/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import sfs2x.client.entities.match.MatchExpression;

/** Finds users (sent by no reachable code). */
public class FindUsersRequest extends BaseRequest {
	public FindUsersRequest(MatchExpression expr) {
		super("findUsers");
		put("ex", expr.toList());
	}
}
