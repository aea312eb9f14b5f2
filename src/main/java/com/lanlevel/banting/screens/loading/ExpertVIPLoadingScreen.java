/*
 * Loading screen that creates a VIP Expert room for invited players. requestRoom asks the
 * connector to create the room with the mode's id, bet and invited players. setRoom then passes
 * the mode and the resulting room to the ExpertVIPGameScreen.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.ExpertVIPGameScreen;

import java.util.List;

import sfs2x.client.entities.Room;

public class ExpertVIPLoadingScreen extends BaseVIPLoadingScreen {

	private ExpertMode sitGo;

	public ExpertVIPLoadingScreen(AsianPoker game, ExpertMode sitGo,
			List<Object> invitedPlayers, List<String> offlinePlayers) {
		super(game, sitGo, invitedPlayers, offlinePlayers);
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
	protected void requestRoom() {
		// When createVIPGameRoom returns false, the back flag is set instead of recording the
		// mode. On success the mode is set now and set again when setRoom runs.
		if (!getGame().getConnector().createVIPGameRoom(GameMode.EXPERT,
				sitGo.getId(), sitGo.getBet(), getInvitedPlayers())) {
			setBack(true);
		} else {
			setMode(sitGo);
		}
	}

	@Override
	protected Mode getMode() {
		return this.sitGo;
	}

	@Override
	protected void setRoom(Room room) {
		setMode(sitGo);

		BaseGameScreen gameScreen = getAsianPokerBaseScreen();
		if (gameScreen != null) {
			gameScreen.setMode(sitGo);
			gameScreen.setRoom(room);
			setRoomFound(true);
		}
	}
}
