/*
 * Base loading screen for joining a table from stored invitation data. Subclasses send the join
 * request, and the shared lobby listener handles the server's replies. Every callback is re-posted
 * through Gdx.app.postRunnable, so screen state only changes on the render thread and never on the
 * network thread. A joined game room goes to setRoom. A non-game room, a lost connection or an
 * invitation-reply error sends the screen back. A join error calls requestRoom again while
 * getRetryTime is below RETRY_COUNT.
 */
package com.lanlevel.banting.screens.loading;

import com.badlogic.gdx.Gdx;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.smartfox.LobbyAdapter;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

public abstract class BaseOfflineJoinLoadingScreen extends BaseLoadingScreen {
	private final LobbyAdapter lobbyAdapter = new LobbyAdapter() {
		@Override
		public void onUserExitRoom(final User user, final Room room) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// Only the current user's own exit marks the room as left; other players
					// leaving do nothing here.
					if (user.getId() == getGame().getCurrentUser().getUser().getId()) {
						setState(LoadingState.ROOM_LEAVED);
					}
				}});
		}
		@Override
		public void onReplyInvitationError(final String errorMessage,
					final Short errorCode) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					getGame().toast(errorMessage, 0);
					setWillBack(true);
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
		public void onRoomJoinError(final String errorMessage,
				final short errorCode) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// Once getRetryTime() is no longer below RETRY_COUNT, the server's error text
					// is shown and the screen backs out instead of asking again.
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
	 * Read by the subclasses' requestRoom to find the table name and password to join.
	 */
	private InvitationData invitationToAccept;
	
	protected BaseOfflineJoinLoadingScreen(AsianPoker game, Mode mode, InvitationData invitation) {
		super(game, mode);
		invitationToAccept = invitation;
	}

	public InvitationData getInvitationToAccept() {
		return invitationToAccept;
	}

	@Override
	protected LobbyAdapter getLobbyAdapter() {
		return lobbyAdapter;
	}

}
