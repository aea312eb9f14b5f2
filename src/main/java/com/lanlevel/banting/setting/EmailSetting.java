/*
 * Keeps five boolean flags about signup, play history, first-run state and the buddy tooltip, and
 * persists them in libGDX Preferences under short fixed keys. load replaces every field from
 * Preferences with its own default, and save writes all five and flushes. The generic getBoolean
 * and put(String, boolean) map each key constant to its field, so callers can read or set a flag
 * by key. Only boolean access is supported: the other typed getters return null and the other puts
 * do nothing.
 */
package com.lanlevel.banting.setting;

import com.badlogic.gdx.Preferences;
import com.lanlevel.setting.GameSetting;

public class EmailSetting implements GameSetting{
	
	public static final String KEY = "#email";
	
	public static final String HAS_SIGNED_UP = "$hsu";
	public static final String HAS_PLAYED = "$hp";
	public static final String FIRST_TIME = "$1x";
	public static final String FIRST_GAME = "$1p";
	public static final String BUDDY_TOOLTIP_SHOWN = "$bts";
	
	private boolean hasSignedUp;
	private boolean hasPlayed;
	private boolean firstTime;
	private boolean firstGame;
	private boolean buddyTooltipShown;
	
	/**
	 * firstTime and firstGame start true, so a setting used before load matches what load gives
	 * for missing keys. The other two flags start false.
	 */
	public EmailSetting(){
		firstTime = true;
		firstGame = true;
		buddyTooltipShown = false;
	}
	
	public boolean hasSignedUp() {
		return hasSignedUp;
	}

	public boolean hasPlayed() {
		return hasPlayed;
	}

	public boolean isFirstTime() {
		return firstTime;
	}

	public boolean isFirstGame() {
		return firstGame;
	}

	public boolean isBuddyTooltipShown() {
		return buddyTooltipShown;
	}

	public void setHasSignedUp(boolean hasSignedUp) {
		this.hasSignedUp = hasSignedUp;
	}

	public void setHasPlayed(boolean hasPlayed) {
		this.hasPlayed = hasPlayed;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	public void setFirstGame(boolean firstGame) {
		this.firstGame = firstGame;
	}

	public void setBuddyTooltipShown(boolean buddyTooltipShown) {
		this.buddyTooltipShown = buddyTooltipShown;
	}

	@Override
	public void load(Preferences preferences) {
		hasSignedUp = preferences.getBoolean(HAS_SIGNED_UP,false);
		hasPlayed = preferences.getBoolean(HAS_PLAYED,false);
		// Missing keys fall back to the same defaults as the constructor: true for the two
		// first-run flags, false for the rest.
		firstTime = preferences.getBoolean(FIRST_TIME,true);
		firstGame = preferences.getBoolean(FIRST_GAME,true);
		buddyTooltipShown = preferences.getBoolean(BUDDY_TOOLTIP_SHOWN,false);
	}
	
	@Override
	public void save(Preferences preferences) {
		preferences.putBoolean(HAS_SIGNED_UP, hasSignedUp);
		preferences.putBoolean(HAS_PLAYED, hasPlayed);
		preferences.putBoolean(FIRST_TIME, firstTime);
		preferences.putBoolean(FIRST_GAME, firstGame);
		preferences.putBoolean(BUDDY_TOOLTIP_SHOWN, buddyTooltipShown);
		preferences.flush();		
	}

	@Override
	public boolean contain(String key) {
		return key.contentEquals(HAS_SIGNED_UP) || 
				key.contentEquals(HAS_PLAYED) || 
				key.contentEquals(FIRST_TIME) ||
				key.contentEquals(FIRST_GAME) ||
				key.contentEquals(BUDDY_TOOLTIP_SHOWN);
	}

	@Override
	public Boolean getBoolean(String key) {
		// Checks the five keys in order and returns the matching field boxed. Any other key gives
		// null, so callers should check contain first or handle null.
		return key.contentEquals(HAS_SIGNED_UP)? Boolean.valueOf(hasSignedUp()) : 
			key.contentEquals(HAS_PLAYED)? Boolean.valueOf(hasPlayed()) : 
				key.contentEquals(FIRST_TIME)? Boolean.valueOf(isFirstTime()) :
					key.contentEquals(FIRST_GAME)? Boolean.valueOf(isFirstGame()) : 
						key.contentEquals(BUDDY_TOOLTIP_SHOWN)? Boolean.valueOf(isBuddyTooltipShown()) : null;
	}

	@Override
	public Float getFloat(String key) {
		return null;
	}

	@Override
	public Integer getInteger(String key) {
		return null;
	}

	@Override
	public Long getLong(String key) {
		return null;
	}

	@Override
	public String getString(String key) {
		return null;
	}

	@Override
	public void put(String key, boolean value) {
		// Keys outside the five constants are ignored silently.
		if (key.contentEquals(HAS_SIGNED_UP)){
			hasSignedUp = value;
		}else if (key.contentEquals(HAS_PLAYED)){
			hasPlayed = value;
		}else if (key.contentEquals(FIRST_TIME)){
			firstTime = value;
		}else if (key.contentEquals(FIRST_GAME)){
			firstGame = value;
		}else if (key.contentEquals(BUDDY_TOOLTIP_SHOWN)){
			buddyTooltipShown = value;
		}
	}

	@Override
	public void put(String key, float value) {
		
	}

	@Override
	public void put(String key, int value) {
		
	}

	@Override
	public void put(String key, long value) {
	
	}

	@Override
	public void put(String key, String value) {
	
	}

}
