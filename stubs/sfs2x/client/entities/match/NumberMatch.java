/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.match;

/** Comparisons of numbers, evaluated as doubles. */
public class NumberMatch implements IMatcher {
	public static final NumberMatch EQUALS = new NumberMatch("==");
	public static final NumberMatch LESS_THAN = new NumberMatch("<");
	public static final NumberMatch LESS_THAN_OR_EQUAL_TO = new NumberMatch("<=");
	public static final NumberMatch GREATER_THAN_OR_EQUAL_TO = new NumberMatch(">=");

	private final String symbol;

	private NumberMatch(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}
}
