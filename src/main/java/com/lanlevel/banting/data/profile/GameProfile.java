/*
 * Read-only view of a user's id, name, picture, level and gold, with value key constants.
 */
package com.lanlevel.banting.data.profile;

public interface GameProfile {

	String UV_UNIQUE_ID = "uq";
	String UV_PROFILE_PICTURE = "pp";
	String UV_LEVEL = "lv";
	String UV_GOLD = "gd";
	
	String getUniqueId();

	boolean hasPublicData();
	
	String getName();
	String getProfilePicture();
	
	int getLevel();
	long getGold();
	
}
