/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.match;

/** Comparisons of string values. */
public class StringMatch implements IMatcher {
	public static final StringMatch EQUALS = new StringMatch("==");

	private final String symbol;

	private StringMatch(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}
}
