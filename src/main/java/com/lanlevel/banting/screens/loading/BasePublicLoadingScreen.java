/*
 * Base loading screen for public tables. It either quick-joins or searches by mode, and falls back
 * to creating a new public room. requestRoom picks the path, and the lobby listener reacts on the
 * render thread to rooms found, joins and errors. The usingDefault flag is shared between these
 * callbacks and the subclasses' setRoom. It records whether the room came from this screen's own
 * mode, so setRoom can tell whether to trust that mode or read it from the room.
 */
package com.lanlevel.banting.screens.loading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.smartfox.LobbyAdapter;

import java.util.List;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

public abstract class BasePublicLoadingScreen extends BaseLoadingScreen {
	private LobbyAdapter lobbyAdapter = new LobbyAdapter() {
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
		public void onRoomsFound(final List<?> list) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (list.size() > 0) {
						// group found rooms by user count, preferring the fullest ones
						IntMap<Array<Room>> rooms = new IntMap<Array<Room>>();
						// Buckets exist only for user counts 1, 2 and 3, so every room in the list
						// is expected to hold 1 to 3 users for rooms.get to find a bucket.
						for (int i = 1; i < 4; i++) {
							rooms.put(i, new Array<Room>());
						}
						for (Object obj : list) {
							Room r = (Room)obj;
							rooms.get(r.getUserCount()).add(r);
						}
						Room selected = null;
						// Fuller rooms win. For found rooms with 3, 1 and 3 users, bucket 3 holds
						// two rooms and MathUtils.random(1) returns index 0 or 1, each of them
						// inclusive.
						if (rooms.get(3).size > 0) {
							Array<Room> room3 = rooms.get(3);
							selected = room3.get(MathUtils.random(room3.size-1));
						} else if (rooms.get(2).size > 0) {
							Array<Room> room2 = rooms.get(2);
							selected = room2.get(MathUtils.random(room2.size-1));
						} else if (rooms.get(1).size > 0) {
							Array<Room> room1 = rooms.get(1);
							selected = room1.get(MathUtils.random(room1.size-1));
						}
						if (selected != null) {
							getGame().getConnector().joinPublicRoom(selected.getId());
						} else {
							// Fallback when no bucket holds a room: create a fresh room for this
							// mode and mark the mode as this screen's own.
							createPublicGame();
							usingDefault = true;
						}
					} else {
						createPublicGame();
						usingDefault = true;
					}
				}});
		}
		@Override
		public void onRoomJoinError(final String errorMessage, final short errorCode) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// In quick mode a failed join skips retries and creates a public room straight
					// away.
					if (isQuick()) {
						createPublicGame();
						usingDefault = true;
					} else {
						if (getRetryTime() < RETRY_COUNT) {
							retry();
							requestRoom();
						} else {
							getGame().toast(errorMessage, 0);
							setWillBack(true);
						}
					}
				}});
		}
	};
	
	/**
	 * True once the room request used this screen's mode (find or create), so setRoom keeps that
	 * mode rather than reading one from the room.
	 */
	private boolean usingDefault = false;

	private final boolean quick;
	
	protected BasePublicLoadingScreen(AsianPoker game, Mode mode, boolean quick) {
		super(game, mode);
		this.quick = quick;
	}
	
	protected boolean isUsingDefault() {
		return usingDefault;
	}

	protected boolean isQuick() {
		return quick;
	}

	@Override
	protected LobbyAdapter getLobbyAdapter() {
		return lobbyAdapter;
	}
	
	@Override
	protected final void requestRoom() {
		// Quick join leaves usingDefault false, so a room joined this way later supplies its own
		// mode; the find path marks the mode as this screen's.
		if (isQuick()) {
			quickJoinGame();
		} else {
			findGame();
			usingDefault = true;
		}
	}

	protected abstract void createPublicGame();

	protected abstract void findGame();

	protected abstract void quickJoinGame();

}
