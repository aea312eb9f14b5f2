/*
 * Loading screen for public Expert tables, with three ways to get a room through the connector:
 * create a public room with the mode's id and bet, find a room by mode id, or quick-join any
 * Expert room. Create and find record the constructor's mode at once, while quick join leaves the
 * mode to setRoom.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.ExpertGameScreen;

import sfs2x.client.entities.Room;

public class ExpertPublicLoadingScreen extends BasePublicLoadingScreen {

	private ExpertMode sitGo;

	public ExpertPublicLoadingScreen(AsianPoker game, ExpertMode sitGo,
			boolean quick) {
		super(game, sitGo, quick);
		this.sitGo = sitGo;
	}

	@Override
	protected BaseGameScreen createScreen() {
		return new ExpertGameScreen(getGame(), false);
	}

	@Override
	protected void createPublicGame() {
		getGame().getConnector()
				.createPublicGameRoom(GameMode.EXPERT, sitGo.getId(),
						sitGo.getBet());
		setMode(sitGo);
	}

	@Override
	protected Mode getMode() {
		return sitGo;
	}

	@Override
	protected void findGame() {
		getGame().getConnector().findGameRoom(GameMode.EXPERT, sitGo.getId());
		setMode(sitGo);
	}

	@Override
	protected void quickJoinGame() {
		getGame().getConnector().quickJoinGame(GameMode.EXPERT);
	}

	@Override
	protected void setRoom(Room room) {
		ExpertMode sitGo = this.sitGo;
		// Unless isUsingDefault holds, the mode comes from the room's "id" variable via getExpert.
		// An id with no matching mode falls back to the constructor's mode, so this local is
		// non-null whenever the field is.
		if (!isUsingDefault()) {
			int id = room.getVariable("id").getIntValue();
			sitGo = getGame().getExpert(id);
			if (sitGo == null) {
				sitGo = this.sitGo;
			}
		}
		setMode(sitGo);

		BaseGameScreen gameScreen = getAsianPokerBaseScreen();
		if (gameScreen != null) {
			gameScreen.setMode(sitGo);
			gameScreen.setRoom(room);
			setRoomFound(true);
		}
	}
}
