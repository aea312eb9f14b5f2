/*
 * Game player that also exposes its own Hand, plus a hand key constant.
 */
package com.lanlevel.banting.data.player;

import com.lanlevel.banting.gamemodel.Hand;

public interface MyPlayer extends GamePlayer {

	public static final String KEY_HAND = "hd";
	
	
	Hand getHand();
	
	void setHand(Hand hand);


}
