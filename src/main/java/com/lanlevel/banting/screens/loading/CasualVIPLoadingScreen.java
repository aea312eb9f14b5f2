/*
 * Loading screen that creates a VIP casual table. requestRoom creates the room with the mode's id,
 * bet and invited players. setRoom applies the fixed mode to this screen and to its game screen
 * once the base listener reports a joined game room.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.CasualVIPGameScreen;

import java.util.List;

import sfs2x.client.entities.Room;

public class CasualVIPLoadingScreen extends BaseVIPLoadingScreen {

	private CasualMode wta;
	
	public CasualVIPLoadingScreen(AsianPoker game, CasualMode wta, List<Object> invitedPlayers, List<String> offlinePlayers) {
		super(game, wta, invitedPlayers, offlinePlayers);
		if (wta == null) {
			throw new IllegalArgumentException("wta");
		}
		this.wta = wta;
	}

	@Override
	protected BaseGameScreen createScreen() {
		return new CasualVIPGameScreen(getGame());
	}

	@Override
	protected Mode getMode() {
		return wta;
	}
	
	@Override
	protected void requestRoom() {
		// When room creation returns false, the screen backs out and no mode is set; the mode is
		// only set when the request went out.
		if (!getGame().getConnector().createVIPGameRoom(GameMode.CASUAL, wta.getId(), wta.getBet(), getInvitedPlayers())) {
			setBack(true);
		} else {
			setMode(wta);
		}
	}
	
	@Override
	protected void setRoom(Room room) {
		setMode(wta);
		BaseGameScreen baseScreen = getAsianPokerBaseScreen();
		if (baseScreen != null) {
			baseScreen.setMode(wta);
			baseScreen.setRoom(room);
			setRoomFound(true);
		}
	}
}
