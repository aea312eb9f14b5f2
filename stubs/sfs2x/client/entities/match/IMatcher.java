/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.match;

/** The comparison of one MatchExpression node. */
public interface IMatcher {
	/** @return the operator, one of "==", "<", "<=", ">=". */
	String getSymbol();
}
