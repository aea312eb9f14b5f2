/*
 * Game screen for casual mode: it passes GameMode.CASUAL and the VIP flag to the base screen and
 * narrows the mode accessors to CasualMode.
 */
package com.lanlevel.banting.screens.game;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.GameMode;

public class CasualGameScreen extends BaseGameScreen {

	public CasualGameScreen(AsianPoker game, boolean vip) {
		super(game, GameMode.CASUAL, vip);
	}

	@Override
	public CasualMode getMode() {
		return (CasualMode) super.getMode();
	}

	public void setMode(CasualMode mode) {
		super.setMode(mode);
	}
}
