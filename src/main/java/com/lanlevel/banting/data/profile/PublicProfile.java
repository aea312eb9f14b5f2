/*
 * Profile statistics: the current Level, experience and the experience for the next level, play
 * and win counts, highest coin and largest pot won, each with a short string key constant; it
 * builds on GameProfile's identity, picture, level and gold.
 */
package com.lanlevel.banting.data.profile;

import com.lanlevel.banting.data.Level;

public interface PublicProfile extends GameProfile {
	
	public static final String KEY_PUBLIC_USER_ID = "id";
	public static final String KEY_PUBLIC_USER_NAME = "ua";
	public static final String KEY_PUBLIC_CURRENT_LEVEL = "cl";
	public static final String KEY_PUBLIC_EXPERIENCE = "xp";
	public static final String KEY_PUBLIC_PLAYED = "pl";
	public static final String KEY_PUBLIC_WON = "wn";
	public static final String KEY_PUBLIC_HIGHEST_COIN = "cn";
	public static final String KEY_PUBLIC_LARGEST_POT_WON = "pt";
	public static final String KEY_PUBLIC_NEXT_LEVEL_EXPERIENCE = "nl";
	
	Level getCurrentLevel();
	
	int getExperience();
	
	int getNextLevelExperience();
	
	int getPlayCount();
	
	int getWinCount();
	
	int getHighestCoin();
	
	int getLargestPotWon();
	
}
