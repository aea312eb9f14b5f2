/*
 * A Twitter account whose credentials are a token plus a token secret. The base class stores the
 * token under "tw_access_token". The secret goes under a fixed "accessTokenSecret" key that is not
 * prefixed by type. Both sign-up and log-in maps also carry the secret.
 */
package com.lanlevel.social;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

public abstract class TwitterIntegration extends Social {

	// preferences consts
	public static final String TYPE = "tw";
	public static final String ACCESS_TOKEN = "accessToken";
	public static final String ACCESS_TOKEN_SECRET = "accessTokenSecret";

	private String accessToken;
	private String accessTokenSecret;

	public TwitterIntegration(String parseId) {
		super(TYPE, parseId);

	}

	public String getAccessTokenSecret() {
		return accessTokenSecret;
	}

	public void setAccessTokenSecret(String accessTokenSecret) {
		this.accessTokenSecret = accessTokenSecret;
	}

	@Override
	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	@Override
	public ObjectMap<String, String> getSignUpData() {
		ObjectMap<String, String> retVal = super.getSignUpData();
		retVal.put(ACCESS_TOKEN_SECRET, getAccessTokenSecret());

		return retVal;
	}

	@Override
	public ObjectMap<String, String> getLogInData() {
		ObjectMap<String, String> retVal = super.getLogInData();
		retVal.put(ACCESS_TOKEN_SECRET, getAccessTokenSecret());

		return retVal;
	}

	@Override
	protected void removeData(Preferences prefs) {
		// The secret is removed before super.removeData, whose flush commits both removals.
		prefs.remove(ACCESS_TOKEN_SECRET);
		super.removeData(prefs);
	}


	@Override
	public boolean load(Preferences prefs) {
		// super.load runs first, so the token is restored even when the secret is missing. The
		// result is true only if both keys exist: a stored token without a secret sets the token
		// yet returns false.
		boolean retVal = super.load(prefs);
		if (!prefs.contains(ACCESS_TOKEN_SECRET)) {
			return false;
		}
		setAccessTokenSecret(prefs.getString(ACCESS_TOKEN_SECRET));
		return retVal;
	}

	@Override
	public void save(Preferences prefs) {
		// The secret is written before super.save, whose single flush persists both values.
		if (getAccessTokenSecret() != null) {
			prefs.putString(ACCESS_TOKEN_SECRET, getAccessTokenSecret());
		}

		super.save(prefs);
	}

	@Override
	public String getGeneratedEmail() {
		return getId() + "@twitter.com";
	}


}
