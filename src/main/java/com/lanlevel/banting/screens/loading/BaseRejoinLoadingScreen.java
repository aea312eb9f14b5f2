/*
 * Base loading screen for going back to a VIP table. requestRoom asks the connector for a new VIP
 * host. The lobby listener then feeds a joined game room into setRoom on the render thread, or
 * backs out on disconnect or a non-game room. Join errors retry up to RETRY_COUNT, as in the other
 * loading screens.
 */
package com.lanlevel.banting.screens.loading;

import com.badlogic.gdx.Gdx;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.smartfox.LobbyAdapter;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

public abstract class BaseRejoinLoadingScreen extends BaseLoadingScreen {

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
	
	protected BaseRejoinLoadingScreen(AsianPoker game, Mode mode) {
		super(game, mode);
	}

	@Override
	protected void leaveCurrentRoom() {
		setState(LoadingState.ROOM_LEAVED);
	}
	
	@Override
	protected void requestRoom() {
		// No room id is sent; the reply arrives later through onRoomJoined or onRoomJoinError.
		getGame().getConnector().VIPNewHost();
		setMode(getMode());
	}
	
	@Override
	protected void setRoom(Room room) {
		setMode(getMode());
		BaseGameScreen baseScreen = getAsianPokerBaseScreen();
		if (baseScreen != null) {
			baseScreen.setMode(getMode());
			baseScreen.setRoom(room);
			setRoomFound(true);
		}
	}

	@Override
	protected LobbyAdapter getLobbyAdapter() {
		return lobbyAdapter;
	}

}
