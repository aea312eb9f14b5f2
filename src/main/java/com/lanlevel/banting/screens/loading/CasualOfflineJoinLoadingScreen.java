/*
 * Loading screen that joins a casual table from stored invitation data as a private room. The join
 * request is sent by requestRoom. After the base listener sees a game room, setRoom applies the
 * fixed casual mode to this screen and to the game screen.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.CasualGameScreen;

import sfs2x.client.entities.Room;

public class CasualOfflineJoinLoadingScreen extends BaseOfflineJoinLoadingScreen {

	private CasualMode wta;
	
	public CasualOfflineJoinLoadingScreen(AsianPoker game, CasualMode wta, InvitationData invitation) {
		super(game, wta, invitation);
		// A null mode is rejected, because setRoom applies this value without checking it.
		if (wta == null) {
			throw new IllegalArgumentException("wta");
		}
		this.wta = wta;
	}

	@Override
	protected BaseGameScreen createScreen() {
		return new CasualGameScreen(getGame(), true);
	}

	@Override
	protected Mode getMode() {
		return wta;
	}
	
	@Override
	protected void requestRoom() {
		InvitationData invitation = getInvitationToAccept();
		
		// The table name and password both come from the invitation and are sent together to
		// joinPrivateRoom.
		String id = invitation.getTableName();
		String pass = invitation.getTablePassword();
		
		getGame().getConnector().joinPrivateRoom(id, pass);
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
