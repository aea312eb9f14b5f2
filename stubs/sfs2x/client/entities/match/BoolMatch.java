/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.match;

/** Comparisons of boolean values. */
public class BoolMatch implements IMatcher {
	public static final BoolMatch EQUALS = new BoolMatch("==");

	private final String symbol;

	private BoolMatch(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}
}
