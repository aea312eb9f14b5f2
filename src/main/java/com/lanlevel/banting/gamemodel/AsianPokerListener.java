package com.lanlevel.banting.gamemodel;

import com.badlogic.gdx.utils.IntMap;
import com.lanlevel.banting.data.player.GamePlayer;

/**
 * Each move callback reports who acts next and that player's remaining time; newTurn is the
 * server's new-turn flag.
 */
public interface AsianPokerListener {

	void onTrickPlayed(int playerIndex, boolean newTurn, int nextPlayerIndex, float nextPlayerRemainingTime, Trick trick);
	
	void onPlayerPassed(int playerIndex, boolean newTurn, int nextPlayerIndex, float nextPlayerRemainingTime);
	
	void onGameStarted(IntMap<? extends GamePlayer> players, int startIndex, float startRemainingTime);
	
	void onPlayerTimeout(int playerIndex, boolean newTurn, int nextPlayerIndex, float nextPlayerRemainingTime);
	
	void onGameEnded(int playerIndex, boolean normal);
}
