/*
 * Builds the game with no Socials and no installation id, sends its notifications to the log and
 * opens a fixed-size window. Where preferences are stored can be chosen for each start.
 */
package com.lanlevel.banting.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.utils.NotificationIntegration;

import java.io.File;

/**
 * Desktop start of the game (LWJGL3). An optional first argument, or the system property
 * "prefs.dir", names the preferences directory (absolute, or relative to the user's home), so two
 * starts on one machine can sign in as two players. Without it libGDX's per-user default is used.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		// A command-line argument wins over the property. The property's empty default means no
		// choice was made.
		String prefsDir = args.length > 0 ? args[0] : System.getProperty("prefs.dir", "");
		// Both arguments are null, so the desktop game gets neither Socials nor an installation
		// id.
		AsianPoker game = new AsianPoker(null, null);
		game.setNotificationIntegration(new LogNotifications());

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(AsianPoker.GAME_NAME);
		// Landscape, the 2048 x 1280 world at half size.
		config.setWindowedMode(1024, 640);
		config.setForegroundFPS(60);
		if (!prefsDir.isEmpty()) {
			// A relative path is given as External, which libGDX resolves against the user's home;
			// for example "p2" becomes the p2 directory in the home directory.
			config.setPreferencesConfig(prefsDir, new File(prefsDir).isAbsolute() ? Files.FileType.Absolute : Files.FileType.External);
		}
		new Lwjgl3Application(game, config);
	}

	/**
	 * Toasts and alerts go to the log: the desktop has no native dialog for them.
	 */
	public static class LogNotifications implements NotificationIntegration {
		@Override
		public void toast(String message, int duration) {
			Gdx.app.log("toast", message);
		}

		@Override
		public void alert(String title, String message) {
			Gdx.app.log("alert", title + ": " + message);
		}
	}
}
