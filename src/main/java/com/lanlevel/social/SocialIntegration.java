package com.lanlevel.social;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Holds at most one Social per type; a later addSocial with the same type replaces the earlier
 * one.
 */
public class SocialIntegration {



	private ObjectMap<String, Social> socials;

	public SocialIntegration() {
		socials = new ObjectMap<String, Social>();
	}



	/**
	 * @param type the desired social type, e.g. TwitterIntegration.TYPE
	 * @return the registered Social of that type, or null
	 */
	public Social getSocial(String type) {
		return socials.get(type, null);
	}

	/**
	 * Adds Social, if already exists will be overridden
	 */
	public void addSocial(Social social) {
		if (social != null) {
			socials.put(social.getType(), social);
		}
	}

	public boolean connect(String socialType, SocialLoginListener socialLoginListener) {

		// False for an unregistered type, without calling any provider.
		return socials.containsKey(socialType) && socials.get(socialType).connect(socialLoginListener);
	}

	/**
	 * Saves all social data.
	 */
	public void saveAll(Preferences prefs) {
		for (Social social : socials.values()) {
			social.save(prefs);
		}
	}

	public void save(Preferences prefs, String type) {
		if (socials.containsKey(type)) {
			socials.get(type).save(prefs);
		}
	}

	public boolean load(Preferences prefs, String type) {
		return socials.containsKey(type) && socials.get(type).load(prefs);
	}
	public void loadAll(Preferences prefs) {
		for (Social social : socials.values()) {
			// Each provider's connected result is ignored here.
			social.load(prefs);
		}
	}
	public void disconnect(Preferences prefs) {
		for (Social social : socials.values()) {
			social.disconnect(prefs);
		}
		// Social.TYPE is the preference key "type", not a provider type. It is cleared after every
		// provider's data.
		prefs.remove(Social.TYPE);
		prefs.flush();
	}



}
