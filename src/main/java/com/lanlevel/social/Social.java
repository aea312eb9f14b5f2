/*
 * Base for each login provider: it holds the user's email, id, name and parse id, and persists the
 * provider's access token in libGDX Preferences under a key derived from the type. Subclasses
 * supply token storage, connecting and sharing, and may extend the save, load and removeData
 * hooks. disconnect delegates to removeData. getSignUpData and getLogInData build string maps
 * describing the account.
 */
package com.lanlevel.social;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

public abstract class Social {

	//preferences consts
	public static final String TYPE = "type";
	public static final String PARSE_ID = "pid";
	public static final String USER_EMAIL = "user_email";
	public static final String ID = "id";
	public static final String TOKEN = "access_token";
	public static final String NAME = "name";

	/**
	 * Fixed at construction; it prefixes the token key and is the TYPE value in both data maps.
	 */
	private final String type;

	private String realEmail;
	private String id;
	private String name;
	private String parseId;

	public abstract boolean connect(SocialLoginListener socialLoginListener);

	public abstract String getAccessToken();

	public abstract void setAccessToken(String accessToken);



	public abstract void sharePhoto(String pathOfImage, String textToShare, boolean shareLikeY5, OnShareListener onShareListener);

	public abstract void shareLink(String link, String description, String caption, String imagePath, OnShareListener onShareListener);

	public abstract String getGeneratedEmail();


	public interface OnShareListener {
		void onSuccess();

		void onFailed();
	}

	public Social(String type, String parseId) {
		this.type = type;
		this.parseId = parseId;
	}

	public String getUserEmail() {
		return realEmail;
	}

	public void setUserEmail(String realEmail) {
		this.realEmail = realEmail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Only clears stored preferences; the in-memory email, id, name and token are left as they
	 * are.
	 */
	public void disconnect(Preferences prefs) {
		removeData(prefs);
	}

	/**
	 * For example, type "tw" gives the key "tw_access_token".
	 */
	public String getTokenKey() {
		return getType() + "_access_token";
	}

	protected void removeData(Preferences prefs) {
		prefs.remove(getTokenKey());
		prefs.flush();
	}

	public void save(Preferences prefs) {
		if (getAccessToken() != null) {
			prefs.putString(getTokenKey(), getAccessToken());
		}

		// Flushes even when nothing was put, because the token was null.
		prefs.flush();
	}

	/**
	 * @param prefs
	 * @return if connected
	 */
	public boolean load(Preferences prefs) {
		// "Connected" here means a token is stored; the token is restored only in that case.
		if (prefs.contains(getTokenKey())) {
			setAccessToken(prefs.getString(getTokenKey()));
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return getType() + ", " + getId() + ", " + getName();
	}

	/**
	 * Unlike getLogInData, this map carries no PARSE_ID, and TOKEN appears only when a token is
	 * set.
	 */
	public ObjectMap<String, String> getSignUpData() {
		ObjectMap<String, String> retVal = new ObjectMap<String, String>();
		if (getAccessToken() != null) {
			retVal.put(TOKEN, getAccessToken());
		}

		retVal.put(TYPE, getType());

		return retVal;
	}

	public ObjectMap<String, String> getLogInData() {
		ObjectMap<String, String> retVal = new ObjectMap<String, String>();
		retVal.put(TYPE, getType());
		retVal.put(PARSE_ID, parseId);
		if (getAccessToken() != null) {
			retVal.put(TOKEN, getAccessToken());
		}

		return retVal;
	}

	public String getParseId() {
		return parseId;
	}

	public void setParseId(String parseId) {
		this.parseId = parseId;
	}

}
