/*
 * Each constant pairs a server key with a display name, and the getters return them unchanged.
 */
package com.lanlevel.banting.data.mode;

/**
 * The two table modes. getMode() is the key sent to the server as "gm", used as the room group
 * and in asset and bundle names (e.g. "images/wta-background.jpg", "rule-rule-sitGo");
 * getText() is the name shown to the player.
 */
public enum GameMode {
	CASUAL("wta", "Casual"),
	EXPERT("sitGo", "Expert");

	private final String mode;
	private final String text;

	GameMode(String mode, String text) {
		this.mode = mode;
		this.text = text;
	}

	public String getMode() {
		return mode;
	}

	public String getText() {
		return text;
	}
}
