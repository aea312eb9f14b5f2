/*
 * Holds the type and message of a failed login, set once in the constructor; AndroidLauncher
 * passes one to the game's onSocialLoginFailed.
 */
package com.lanlevel.social;

/**
 * A failed social login: the type of the Social that failed ("fb", "tw") and the message shown
 * to the player.
 */
public class SocialError {

	private final String type;
	private final String errorMessage;

	public SocialError(String type, String errorMessage) {
		this.type = type;
		this.errorMessage = errorMessage;
	}

	public String getType() {
		return type;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
