/*
 * Rejoin loading screen for Expert games: it rejects a null mode, returns that mode from getMode
 * and builds an ExpertVIPGameScreen, and every other loading step comes from
 * BaseRejoinLoadingScreen.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.ExpertVIPGameScreen;

public class ExpertRejoinLoadingScreen extends BaseRejoinLoadingScreen {

	private ExpertMode sitGo;

	public ExpertRejoinLoadingScreen(AsianPoker game, ExpertMode sitGo) {
		super(game, sitGo);
		if (sitGo == null) {
			throw new IllegalArgumentException("sitGo");
		}
		this.sitGo = sitGo;
	}

	@Override
	protected BaseGameScreen createScreen() {
		return new ExpertVIPGameScreen(getGame());
	}

	@Override
	protected Mode getMode() {
		return this.sitGo;
	}
}
