/*
 * Base loading screen for creating a VIP table. Subclasses create the room with the invited player
 * list. Once a game room is joined, the lobby listener sets the room and then sends invitations to
 * the offline players. All replies are handled on the render thread. Disconnects and non-game
 * rooms send the screen back, and join errors retry up to RETRY_COUNT.
 */
package com.lanlevel.banting.screens.loading;

import com.badlogic.gdx.Gdx;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.smartfox.LobbyAdapter;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.List;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

public abstract class BaseVIPLoadingScreen extends BaseLoadingScreen {

	private final LobbyAdapter lobbyAdapter = new LobbyAdapter() {
		@Override
		public void onUserExitRoom(final User user, final Room room) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (user.getId() == getGame().getCurrentUser().getUser().getId()) {
						setState(LoadingState.ROOM_LEAVED);
					}
				}});
		}
		
		@Override
		public void onConnectionLost(final String reason) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					getGame().toast("disconnected", 0);
					setWillBack(true);
				}});
		}
		
		@Override
		public void onRoomJoined(final Room room) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (room.isGame()) {
						setRoom(room);
						
						// Invitations go out only after setRoom, so offline players are invited to
						// a room that already exists. The keys carry the mode name, the mode id
						// and a fixed "vi" type.
						ISFSObject invitationParams = new SFSObject();
						invitationParams.putUtfString("gm", getMode().getMode().getMode());
						invitationParams.putInt("ti", getMode().getId());
						invitationParams.putUtfString("it", "vi");
						
						getGame().getConnector().inviteOfflinePlayers(offlinePlayers, invitationParams);
					} else {
						setWillBack(true);
					}
				}});
		}
		
		@Override
		public void onRoomJoinError(final String errorMessage, final short errorCode) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (getRetryTime() < RETRY_COUNT) {
						retry();
						requestRoom();
					} else {
						getGame().toast(errorMessage, 0);
						setWillBack(true);
					}
				}});
		}
	};
	
	/**
	 * Passed to room creation by subclasses through getInvitedPlayers.
	 */
	private final List<Object> invitedPlayers;
	
	/**
	 * Used only for the invitations sent after the room is joined.
	 */
	private final List<String> offlinePlayers;
	
	protected BaseVIPLoadingScreen(AsianPoker game, Mode mode, List<Object> invitedPlayers, List<String> offlinePlayers) {
		super(game, mode);
		this.invitedPlayers = invitedPlayers;
		this.offlinePlayers = offlinePlayers;
	}

	public List<Object> getInvitedPlayers() {
		return invitedPlayers;
	}

	@Override
	protected LobbyAdapter getLobbyAdapter() {
		return lobbyAdapter;
	}
}
