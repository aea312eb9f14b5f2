/*
 * An email-login account with no access token: the token getter returns null and the setter
 * ignores its argument. Persistence therefore stores the user email and id under the keys shared
 * from Social instead of a token key.
 */
package com.lanlevel.social;

import com.badlogic.gdx.Preferences;

public abstract class EmailIntegration extends Social {
	/**
	 * Hides Social.TYPE: this is the account type passed to super, while Social.TYPE is a map and
	 * preference key name.
	 */
	public static final String TYPE = "email";

	public EmailIntegration(String parseId) {
		super(TYPE, parseId);
	}

	@Override
	public String getAccessToken() {
		return null;
	}

	@Override
	public void setAccessToken(String accessToken) {
	}

	/**
	 * Clears only the email and id keys; the base type-prefixed token key is not touched.
	 */
	@Override
	protected void removeData(Preferences prefs) {
		prefs.remove(USER_EMAIL);
		prefs.remove(ID);
		prefs.flush();
	}

	@Override
	public void save(Preferences prefs) {
		if (getUserEmail() != null){
			prefs.putString(USER_EMAIL, getUserEmail());
		}

		if(getId() != null){
			prefs.putString(ID, getId());
		}
			prefs.flush();
	}

	@Override
	public boolean load(Preferences prefs) {
		if(prefs.contains(USER_EMAIL)){
			setUserEmail(prefs.getString(USER_EMAIL));
		}

		if(prefs.contains(ID)){
			setId(prefs.getString(ID));
		}

		// Always reports true, even when neither key was found.
		return true;
	}

	@Override
	public String getGeneratedEmail() {
		return getUserEmail();
	}

}
