/*
 * Keeps the language code and username, and persists them in libGDX Preferences under LANGUAGE and
 * the literal key "nickname". load defaults them to "en" and "Guest". The generic getString and
 * put(String, String) reach both fields by key, while every other typed accessor returns null or
 * does nothing. language is null until load or setLanguage runs, and both getLanguageDescription
 * and nextLanguage rely on it.
 */
package com.lanlevel.banting.setting;

import com.badlogic.gdx.Preferences;
import com.lanlevel.setting.GameSetting;

public class OnlineSetting implements GameSetting{

	public static final String KEY = "#online";
	
	public static final String LANGUAGE = "$lan";
	
	private String language;
	private String username;
	
	public String getLanguage() {
		return language;
	}
	

	/**
	 * Only "id" and "en" have display names; any other code gives an empty string.
	 */
	public String getLanguageDescription(){
		return language.contentEquals("id")? "INDONESIA" : language.contentEquals("en")? "ENGLISH" : "";
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Toggles between the two supported codes; other codes stay as they are.
	 */
	public void nextLanguage(){
		if (language.contentEquals("en")){
			language = "id";
		}else if (language.contentEquals("id")){
			language = "en";
		}
	}

	
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}



	@Override
	public void load(Preferences preferences) {
		language = preferences.getString(LANGUAGE,"en");
		// The username uses the bare string "nickname" rather than a constant, so save, contain,
		// getString and put must keep the same literal.
		username = preferences.getString("nickname","Guest");
	}

	@Override
	public void save(Preferences preferences) {
		preferences.putString(LANGUAGE, language);
		preferences.putString("nickname", username);
		preferences.flush();		
	}

	@Override
	public boolean contain(String key) {
		return key.contentEquals(LANGUAGE) || key.contentEquals("nickname");
	}

	@Override
	public Boolean getBoolean(String key) {
		return null;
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
		return key.contentEquals(LANGUAGE)? getLanguage() : key.contentEquals("nickname")? getUsername() : null;
	}

	@Override
	public void put(String key, boolean value) {
		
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
		if (key.contentEquals(LANGUAGE)){
			setLanguage(value);
		}
		else if (key.contentEquals("nickname")){
			setUsername(value);
		}
	}

}
