/*
 * Loading screen that joins an Expert table through an accepted invitation. requestRoom asks the
 * connector to join the private room named by the invitation's table name and password. setRoom,
 * when called with the joined room, applies the stored mode to this screen and to the game screen
 * before marking the room as found. The game screen is built as an ExpertGameScreen with the flag
 * true.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.ExpertGameScreen;

import sfs2x.client.entities.Room;

public class ExpertOfflineJoinLoadingScreen extends BaseOfflineJoinLoadingScreen {

	private ExpertMode sitGo;

	public ExpertOfflineJoinLoadingScreen(AsianPoker game, ExpertMode sitGo,
			InvitationData invitation) {
		super(game, sitGo, invitation);
		// The check runs after super has already received the mode, so a null mode is rejected
		// only once the base constructor returns.
		if (sitGo == null) {
			throw new IllegalArgumentException("sitGo");
		}
		this.sitGo = sitGo;
	}

	@Override
	protected BaseGameScreen createScreen() {
		return new ExpertGameScreen(getGame(), true);
	}

	@Override
	protected Mode getMode() {
		return this.sitGo;
	}

	@Override
	protected void setRoom(Room room) {
		setMode(this.sitGo);
		
		BaseGameScreen gameScreen = getAsianPokerBaseScreen();
		// Without a game screen the room is not passed on and setRoomFound is not called.
		if (gameScreen != null) {
			gameScreen.setMode(this.sitGo);
			gameScreen.setRoom(room);
			setRoomFound(true);
		}
	}

	@Override
	protected void requestRoom() {
		InvitationData invitation = getInvitationToAccept();
		String id = invitation.getTableName();
		String pass = invitation.getTablePassword();
		getGame().getConnector().joinPrivateRoom(id, pass);
	}
}
