/*
 * Stores whether combos are used and which card suit order is shown, and persists both in libGDX
 * Preferences. cardSuit is null until load or setCardSuit runs, so toogleSuit and
 * getCardSuitDescription need one of those first. Boolean and String access by key covers the two
 * fields, while other types return null or are ignored.
 */
package com.lanlevel.banting.setting;

import com.badlogic.gdx.Preferences;
import com.lanlevel.setting.GameSetting;

public class GameDisplaySetting implements GameSetting{

	public static final String KEY = "#display";
	
	public static final String IS_USE_COMBO = "$iuc";
	public static final String CARD_SUIT = "$cs";
	
	private boolean useCombo;
	private String cardSuit;
	
	/**
	 * Swaps between "vegas" and "macau"; any other stored value is left unchanged.
	 */
	public void toogleSuit(){
		if (cardSuit.contentEquals("vegas")){
			cardSuit = "macau";
		}else if (cardSuit.contentEquals("macau")){
			cardSuit = "vegas";
		}
	}
	
	public boolean isUseCombo() {
		return useCombo;
	}

	public void setUseCombo(boolean useCombo) {
		this.useCombo = useCombo;
	}
	
	/**
	 * Maps the two known suit names to their suit order text and returns any other value as it is.
	 */
	public String getCardSuitDescription(){
		return cardSuit.contentEquals("vegas")? "Diamonds-Clubs-Hearts-Spades" : 
			cardSuit.contentEquals("macau")? "Diamonds-Hearts-Clubs-Spades" : cardSuit;
	}
	
	public String getCardSuit() {
		return cardSuit;
	}

	public void setCardSuit(String cardSuit) {
		this.cardSuit = cardSuit;
	}

	@Override
	public void load(Preferences preferences) {
		useCombo = preferences.getBoolean(IS_USE_COMBO,true);
		// Without saved values, combos default to on and the suit to "vegas".
		cardSuit = preferences.getString(CARD_SUIT,"vegas"); 
	}

	@Override
	public void save(Preferences preferences) {
		preferences.putBoolean(IS_USE_COMBO, useCombo);
		preferences.putString(CARD_SUIT,cardSuit);
		preferences.flush();
	}

	@Override
	public boolean contain(String key) {
		return key.contentEquals(IS_USE_COMBO) || key.contentEquals(CARD_SUIT);
	}

	@Override
	public Boolean getBoolean(String key) {
		// Any key other than IS_USE_COMBO yields null.
		return  key.contentEquals(IS_USE_COMBO) ? isUseCombo() : null;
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
		return key.contentEquals(CARD_SUIT)? getCardSuit() : null;
	}

	@Override
	public void put(String key, boolean value) {
		if (key.contentEquals(IS_USE_COMBO)){
			setUseCombo(value);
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
		if (key.contentEquals(CARD_SUIT)){
			setCardSuit(value);
		}
	}

	
}
