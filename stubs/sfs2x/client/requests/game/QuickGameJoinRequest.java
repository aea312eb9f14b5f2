/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.game;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.entities.match.MatchExpression;
import sfs2x.client.requests.BaseRequest;

/** Joins a matching game room of the given groups. */
public class QuickGameJoinRequest extends BaseRequest {
	public QuickGameJoinRequest(MatchExpression expr, List<String> groupIds) {
		super("quickJoin");
		put("ex", expr.toList());
		put("gs", new ArrayList<>(groupIds));
	}
}
