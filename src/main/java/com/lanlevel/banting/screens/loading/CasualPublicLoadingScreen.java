/*
 * Loading screen for public casual tables. It supplies the three room requests that the base
 * screen chooses between: create a room with the mode's id and bet, find a room by mode id, or
 * quick-join by game type. setRoom then settles which casual mode the game screen gets.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.CasualGameScreen;

import sfs2x.client.entities.Room;

public class CasualPublicLoadingScreen extends BasePublicLoadingScreen {
	
	private CasualMode wta;
	
	public CasualPublicLoadingScreen(AsianPoker game, CasualMode wta, boolean quick) {
		super(game, wta, quick);
		this.wta = wta;
	}

	@Override
	protected BaseGameScreen createScreen() {
		return new CasualGameScreen(getGame(), false);
	}

	@Override
	protected Mode getMode() {
		return wta;
	}
	
	@Override
	protected void createPublicGame() {
		getGame().getConnector().createPublicGameRoom(GameMode.CASUAL, wta.getId(), wta.getBet());
		setMode(wta);
	}
	
	@Override
	protected void findGame() {
		getGame().getConnector().findGameRoom(GameMode.CASUAL, wta.getId());
		setMode(wta);
	}

	@Override
	protected void quickJoinGame() {
		// Only the game type is sent and no mode is set here; setRoom later reads the mode from
		// the joined room.
		getGame().getConnector().quickJoinGame(GameMode.CASUAL);
	}
	
	@Override
	protected void setRoom(Room room) {
		CasualMode wta = this.wta;
		// When the room did not come from this screen's mode, its "id" variable picks the casual
		// mode through getCasual. For example, id 4 gives getCasual(4); if that returns null, the
		// screen's own mode is kept.
		if (!isUsingDefault()) {
			int id = room.getVariable("id").getIntValue();
			wta = getGame().getCasual(id);
			if (wta == null) {
				wta = this.wta;
			}
		}
		setMode(wta);
		BaseGameScreen baseScreen = getAsianPokerBaseScreen();
		if (baseScreen != null) {
			baseScreen.setMode(wta);
			baseScreen.setRoom(room);
			setRoomFound(true);
		}
	}

}
