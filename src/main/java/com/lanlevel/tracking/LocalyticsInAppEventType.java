/*
 * Event-name constants for in-app events, each a human-readable label; as interface fields they
 * are implicitly public static final strings that can serve as an event id.
 */
package com.lanlevel.tracking;

/**
 * In App event types.
 */
public interface LocalyticsInAppEventType {
	String SOCIAL         = "Social Action";
	String GAME           = "Game Play Summary";
	String LOGIN          = "Login";
	String REGISTER       = "Register";
	String IN_APP         = "In-App Purchase Made";
	String ITEM           = "In-Game Item Bought";
	String PLAY_AGAIN     = "Play Again";
	String LEAVE          = "Leave Game";
	String NETWORK        = "Network";
	String EMOJECILE      = "Emojectile Fired";
	String BANKRUPT       = "Bankrupt System";
	String AUTO       = "Auto Mode";
	String VIP       = "VIP System";
	String BUDDY       = "Buddy System";

}
