/*
 * Actions one seat can send: ready, auto on or off, timeout with next seat, trick play, pass.
 */
package com.lanlevel.banting.gamemodel;

public interface AsianPokerEngine {

	void signalReady(int playerIndex);
	
	void auto(int playerIndex, boolean on);
	
	void signalTimeout(int playerIndex, int nextIndex);
	
	boolean playTrick(int playerIndex, Trick trick);
	
	boolean pass(int playerIndex);
}
