/*
 * Contract for a seated player's index, pass flag and hand size.
 */
package com.lanlevel.banting.data.player;

public interface GamePlayer {

	int getPlayerIndex();
	
	boolean isPassed();
	
	void setPassed(boolean passed);
	
	int getHandSize();
	
	void setHandSize(int handSize);
	
	
}
