/*
 * Holds the bankrupt timer state (flag, start and end timestamps, timer duration and claimed coin
 * amount) and persists it in libGDX Preferences. Each stored key is a short prefix constant
 * followed by uniqueId, so different ids keep separate records in one Preferences file.
 * setUniqueId must be called before load, save or any key lookup, because every key is built from
 * its current value. The generic contain, get and put methods let callers reach the same fields by
 * full key string and type.
 */
package com.lanlevel.banting.setting;

import com.badlogic.gdx.Preferences;
import com.lanlevel.setting.GameSetting;

public class BankruptTimeSetting implements GameSetting{
	
	public static final String KEY = "#bankrupt";
	
	public static final String IS_BANKRUPT = "$bib";
	public static final String START_TIMESTAMP = "$bst";
	public static final String END_TIMESTAMP = "$bet";
	public static final String TIMER_DURATION = "$btd";
	public static final String CLAIMED_COIN = "$bcc";
	
	/**
	 * Appended to every prefix: with uniqueId "u1", the flag is stored under "$bib" + "u1", which
	 * is "$bibu1".
	 */
	private String uniqueId = "";
	private boolean isBankrupt;
	private long startTimestamp;
	private long endTimestamp;
	private int timerDuration;
	private int claimedCoin;
	
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public int getClaimedCoin() {
		return claimedCoin;
	}
	public void setClaimedCoin(int claimedCoin) {
		this.claimedCoin = claimedCoin;
	}
	public long getEndTimestamp() {
		return endTimestamp;
	}
	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
	public boolean isBankrupt() {
		return isBankrupt;
	}
	public void setIsBankrupt(boolean isBankrupt) {
		this.isBankrupt = isBankrupt;
	}
	public long getStartTimestamp() {
		return startTimestamp;
	}
	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}
	public int getTimerDuration() {
		return timerDuration;
	}
	public void setTimerDuration(int timerDuration) {
		this.timerDuration = timerDuration;
	}
	
	
	/**
	 * Clears the in-memory fields only, and nothing is written until save. claimedCoin becomes 0
	 * here, while load defaults a missing entry to 50.
	 */
	public void reset(){
		this.isBankrupt = false;
		this.startTimestamp = 0;
		this.endTimestamp = 0;
		this.timerDuration = 0;
		this.claimedCoin = 0;
	}
	@Override
	public void load(Preferences preferences) {
		isBankrupt = preferences.getBoolean(IS_BANKRUPT + getUniqueId(), false);
		startTimestamp = preferences.getLong(START_TIMESTAMP + getUniqueId(), 0);
		endTimestamp= preferences.getLong(END_TIMESTAMP + getUniqueId(), 0);
		timerDuration = preferences.getInteger(TIMER_DURATION + getUniqueId(), 0);
		// A missing claimed coin entry loads as 50, unlike the other fields, which default to
		// false or 0.
		claimedCoin = preferences.getInteger(CLAIMED_COIN + getUniqueId(), 50);
	}
	@Override
	public void save(Preferences preferences) {
		preferences.putBoolean(IS_BANKRUPT + getUniqueId(), isBankrupt);
		preferences.putLong(START_TIMESTAMP + getUniqueId(), startTimestamp);
		preferences.putLong(END_TIMESTAMP + getUniqueId(), endTimestamp);
		preferences.putInteger(TIMER_DURATION + getUniqueId(), timerDuration);
		preferences.putInteger(CLAIMED_COIN + getUniqueId(), claimedCoin);
		// flush commits all five values together, so one save never leaves a partial record.
		preferences.flush();
	}
	@Override
	public boolean contain(String key) {
		// A key matches only in its full prefix-plus-uniqueId form, so a bare prefix such as
		// "$bib" is not matched once an id like "u1" is set.
		return key.contentEquals(IS_BANKRUPT + getUniqueId()) ||
				key.contentEquals(START_TIMESTAMP + getUniqueId()) ||
				key.contentEquals(END_TIMESTAMP + getUniqueId()) ||
				key.contentEquals(TIMER_DURATION + getUniqueId()) ||
				key.contentEquals(CLAIMED_COIN + getUniqueId());
	}
	@Override
	public Boolean getBoolean(String key) {
		return key.contentEquals(IS_BANKRUPT + getUniqueId())? Boolean.valueOf(isBankrupt()) : null;
	}
	@Override
	public Float getFloat(String key) {
		return null;
	}
	@Override
	public Integer getInteger(String key) {
		// Unknown keys, and keys of another type such as the timestamps, return null rather than
		// throwing.
		return key.contentEquals(TIMER_DURATION + getUniqueId())? Integer.valueOf(getTimerDuration()) :
			key.contentEquals(CLAIMED_COIN + getUniqueId())? Integer.valueOf(getClaimedCoin()) : null;
	}
	@Override
	public Long getLong(String key) {
		return key.contentEquals(START_TIMESTAMP + getUniqueId())? Long.valueOf(getStartTimestamp()) : 
			key.contentEquals(END_TIMESTAMP + getUniqueId())? Long.valueOf(getEndTimestamp()) : null;
	}
	@Override
	public String getString(String key) {
		return null;
	}
	@Override
	public void put(String key, boolean value) {
		// Typed puts ignore keys that belong to another type or to another uniqueId. The float and
		// String puts accept nothing.
		if (key.contentEquals(IS_BANKRUPT + getUniqueId())){
			setIsBankrupt(value);
		}
	}
	@Override
	public void put(String key, float value) {
		
	}
	@Override
	public void put(String key, int value) {
		if (key.contentEquals(TIMER_DURATION + getUniqueId())){
			setTimerDuration(value);
		}else if(key.contentEquals(CLAIMED_COIN + getUniqueId())){
			setClaimedCoin(value);
		}
		
	}
	@Override
	public void put(String key, long value) {
		if (key.contentEquals(START_TIMESTAMP + getUniqueId())){
			setStartTimestamp(value);
		}else if (key.contentEquals(END_TIMESTAMP + getUniqueId())){
			setEndTimestamp(value);
		}
	}
	@Override
	public void put(String key, String value) {
		
	}

}
