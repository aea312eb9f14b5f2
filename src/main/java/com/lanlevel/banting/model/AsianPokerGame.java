/*
 * Adds social actions to the game engine: free and preset chat, emojectiles aimed at a seat
 * number, and emotes.
 */
package com.lanlevel.banting.model;

import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.gamemodel.AsianPokerEngine;

public interface AsianPokerGame extends AsianPokerEngine {

	void chat(String message);

	void predefinedChat(String message);

	void fireEmojectile(Inventory.Emojectile emojectile, int targetSeatNo);

	void fireEmojectileMessage(Inventory.Emojectile emojectile, int targetSeatNo);

	void emote(String type);
}
