/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.match;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A chain of conditions joined by AND. and() appends a
 * node after this one and returns the new node, so a caller may hold any node of the chain; the
 * whole chain, from its head, is what is sent and evaluated.
 */
public class MatchExpression {
	private final String varName;
	private final IMatcher condition;
	private final Object value;
	private MatchExpression previous;
	private MatchExpression next;

	public MatchExpression(String varName, IMatcher condition, Object value) {
		this.varName = varName;
		this.condition = condition;
		this.value = value;
	}

	public MatchExpression and(String varName, IMatcher condition, Object value) {
		MatchExpression node = new MatchExpression(varName, condition, value);
		node.previous = this;
		next = node;
		return node;
	}

	/** @return the whole chain, from its head, as {variable, operator, value} rows for the wire. */
	public List<Object[]> toList() {
		MatchExpression node = this;
		while (node.previous != null) {
			node = node.previous;
		}
		List<Object[]> rows = new ArrayList<>();
		for (; node != null; node = node.next) {
			rows.add(new Object[] { node.varName, node.condition.getSymbol(), node.value });
		}
		return rows;
	}

	/**
	 * Evaluates rows made by toList(). lookup gives the tested value of a variable or property, or
	 * null when it is missing, which fails the row. Numbers compare as doubles.
	 */
	public static boolean matches(List<Object[]> rows, Function<String, Object> lookup) {
		for (Object[] row : rows) {
			Object actual = lookup.apply((String) row[0]);
			if (actual == null) {
				return false;
			}
			boolean ok;
			if (actual instanceof Number && row[2] instanceof Number) {
				int c = Double.compare(((Number) actual).doubleValue(), ((Number) row[2]).doubleValue());
				switch ((String) row[1]) {
					case "<": ok = c < 0; break;
					case "<=": ok = c <= 0; break;
					case ">=": ok = c >= 0; break;
					default: ok = c == 0; break;
				}
			} else {
				ok = actual.equals(row[2]);
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}
}
