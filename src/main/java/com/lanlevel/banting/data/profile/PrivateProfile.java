/*
 * Public profile extended with a long join date and a language, redeclaring getGold.
 */
package com.lanlevel.banting.data.profile;

public interface PrivateProfile extends PublicProfile {

	public static final String KEY_PRIVATE_INVENTORY = "in";
	public static final String KEY_PRIVATE_JOIN_DATE = "jd";
	
	@Override
	long getGold();
	
	long getJoinDate();

	
	String getLanguage();
}
