/*
 * Rejoin screen for a VIP casual table that supplies the casual mode and a CasualVIPGameScreen to
 * the base rejoin flow.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.CasualVIPGameScreen;

public class CasualRejoinLoadingScreen extends BaseRejoinLoadingScreen {

	private CasualMode wta;
	
	public CasualRejoinLoadingScreen(AsianPoker game, CasualMode wta) {
		super(game, wta);
		if (wta == null) {
			throw new IllegalArgumentException("wta");
		}
		this.wta = wta;
	}

	@Override
	protected BaseGameScreen createScreen() {
		// Rejoining uses the VIP game screen type.
		return new CasualVIPGameScreen(getGame());
	}

	@Override
	protected Mode getMode() {
		return wta;
	}
}
