/*
 * Loading screen that accepts a server invitation to an expert table. It creates an
 * ExpertGameScreen with its flag set to true. requestRoom accepts the invitation with empty
 * parameters, and setRoom applies the fixed expert mode to this screen and to the game screen.
 */
package com.lanlevel.banting.screens.loading;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.ExpertGameScreen;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.invitation.Invitation;

public class ExpertJoinLoadingScreen extends BaseJoinLoadingScreen {

private ExpertMode sitGo;
	
	public ExpertJoinLoadingScreen(AsianPoker game, ExpertMode sitGo, Invitation invitation) {
		super(game, sitGo, invitation);
		// A null mode is rejected here, because getMode and setRoom use the stored value without
		// checking it.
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
		return sitGo;
	}
	
	@Override
	protected void setRoom(Room room) {
		setMode(sitGo);
		BaseGameScreen baseScreen = getAsianPokerBaseScreen();
		// The room is only marked found when a game screen exists to receive the mode and room.
		if (baseScreen != null) {
			baseScreen.setMode(sitGo);
			baseScreen.setRoom(room);
			setRoomFound(true);
		}
	}
	
	@Override
	protected void requestRoom() {
		Invitation invitation = getInvitationToAccept();
		
		ISFSObject params = new SFSObject();
		// No extra parameters are sent with the acceptance; the joined room arrives later through
		// the inherited reply handling.
		getGame().getConnector().acceptInvitation(invitation, params);
	}
}
