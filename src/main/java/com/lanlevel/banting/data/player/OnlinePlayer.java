/*
 * Player identified by seat index, keeping a pass flag and a hand size counter that starts at 13;
 * equality and ordering depend only on the index.
 */
package com.lanlevel.banting.data.player;

public class OnlinePlayer implements GamePlayer, Comparable<GamePlayer> {

	private final int playerIndex;
	private boolean passed;
	private int handSize;

	public OnlinePlayer(int playerIndex) {
		this.playerIndex = playerIndex;
		this.handSize = 13;
	}

	@Override
	public int getPlayerIndex() {
		return playerIndex;
	}

	@Override
	public boolean isPassed() {
		return passed;
	}

	@Override
	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	@Override
	public int getHandSize() {
		return handSize;
	}
	
	@Override
	public void setHandSize(int handSize) {
		this.handSize = handSize;
	}
	
	public void resetHand() {
		setPassed(false);
		// Sets the size to 0, not back to the starting 13.
		setHandSize(0);
	}

	@Override
	public boolean equals(Object other) {
		// Only another OnlinePlayer can be equal, so a different GamePlayer with the same index is
		// unequal even though compareTo returns 0 for it.
		return other == null || !(other instanceof OnlinePlayer) ? false :
			getPlayerIndex() == ((OnlinePlayer)other).getPlayerIndex();
	}

	@Override
	public int compareTo(GamePlayer other) {
		if (other == null) {
			// A null argument fails here explicitly rather than inside the index comparison.
			throw new NullPointerException("other");
		}
		return getPlayerIndex() < other.getPlayerIndex() ? -1 :
			getPlayerIndex() > other.getPlayerIndex() ? 1 : 0;
	}
}
