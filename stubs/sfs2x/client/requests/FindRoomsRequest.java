/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import sfs2x.client.entities.match.MatchExpression;

/** Finds the rooms of a group that match. */
public class FindRoomsRequest extends BaseRequest {
	public FindRoomsRequest(MatchExpression expr, String groupId) {
		super("find");
		put("ex", expr.toList());
		put("g", groupId);
	}
}
