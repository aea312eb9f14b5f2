package com.lanlevel.utils;

/**
 * Abstract out platform specific tasks
 */

public interface PlatformInterface {

	/**
	 * Music selection and playback that shared code delegates to each platform.
	 */
	void showMusicChooser();

	public void playMusic();

	public void stopMusic();
}
