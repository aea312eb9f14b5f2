/*
 * Mode variant tagged CASUAL; its constructor takes bet and winnings before experience and
 * reorders them for Mode.
 */
package com.lanlevel.banting.data.mode;

public class CasualMode extends Mode {

	public static final String KEY_WINNINGS = "wn";
	
	
	public CasualMode(int modeId, String modeName, int modeBet, int modeWinnings,
			int modePlayExp, int modeWinExp) {
		super(GameMode.CASUAL, modeId, modeName, modePlayExp, modeWinExp, modeBet, modeWinnings);
	}

}
