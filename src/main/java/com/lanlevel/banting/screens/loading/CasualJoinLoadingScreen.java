/*
 * Loading screen that accepts a server invitation to a casual table. requestRoom accepts the
 * invitation, and setRoom passes the fixed casual mode and the joined room to the game screen
 * created by createScreen. The replies that lead to setRoom come from the inherited handling.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.CasualGameScreen;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.invitation.Invitation;

public class CasualJoinLoadingScreen extends BaseJoinLoadingScreen {

	private CasualMode wta;
	
	public CasualJoinLoadingScreen(AsianPoker game, CasualMode wta, Invitation invitation) {
		super(game, wta, invitation);
		// Fails early on a null mode, because getMode and setRoom both return or apply this value
		// unchanged.
		if (wta == null) {
			throw new IllegalArgumentException("wta");
		}
		this.wta = wta;
	}

	@Override
	protected BaseGameScreen createScreen() {
		// Builds the casual game screen with its flag set to true, which matches the other
		// invitation-based join screen.
		return new CasualGameScreen(getGame(), true);
	}

	@Override
	protected Mode getMode() {
		return wta;
	}
	
	@Override
	protected void requestRoom() {
		Invitation invitation = getInvitationToAccept();
		
		// The invitation is accepted with an empty parameter object.
		ISFSObject params = new SFSObject();
		getGame().getConnector().acceptInvitation(invitation, params);
	}
	
	@Override
	protected void setRoom(Room room) {
		setMode(wta);
		BaseGameScreen baseScreen = getAsianPokerBaseScreen();
		// If no game screen is available, the room is not marked found.
		if (baseScreen != null) {
			baseScreen.setMode(wta);
			baseScreen.setRoom(room);
			setRoomFound(true);
		}
	}
}
