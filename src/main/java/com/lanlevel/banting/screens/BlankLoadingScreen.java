/*
 * Loading screen that, while shown, passes user-variable updates from the lobby connection to the
 * logged-in user on the render thread. The listener is added in show and removed in hide, each
 * only when the game has a connector.
 */
package com.lanlevel.banting.screens;

import com.badlogic.gdx.Gdx;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.screens.StaticLoadingScreen;
import com.lanlevel.smartfox.LobbyAdapter;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class BlankLoadingScreen extends StaticLoadingScreen {

	private LobbyAdapter lobbyAdapter =  new LobbyAdapter(){

		@Override
		public void onUserVariablesUpdated(final ISFSObject data) {
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					if (getGame().isLoggedIn()) {
						getGame().getCurrentUser().updateData(data);
					}
				}
			});
		}
	};

	public BlankLoadingScreen(AsianPoker game, BaseScreen nextScreen, String backgroundName, float fadeInTime, float minLoadingTime, float fadeOutTime, boolean splash) {
		super(game, nextScreen, backgroundName, fadeInTime, minLoadingTime, fadeOutTime, splash);
	}

	@Override
	public AsianPoker getGame() {
		return (AsianPoker) super.getGame();
	}

	@Override
	public void show() {
		super.show();
		if (getGame().getConnector() != null) {
			getGame().getConnector().addRoomEventListener(lobbyAdapter);
		}
	}

	@Override
	public void hide() {
		if (getGame().getConnector() != null) {
			getGame().getConnector().removeRoomEventListener(lobbyAdapter);
		}
		super.hide();
	}
}
