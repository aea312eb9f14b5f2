/*
 * Keeps each id's last downloaded picture URL in a map backed by libGDX Preferences. contain and
 * getString fall back to the preferences and copy any hit into the map, while put changes only the
 * map until save writes every entry back with the id as key. Only string values are kept: the
 * other getters return null and the other puts do nothing.
 */
package com.lanlevel.banting.setting;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.setting.GameSetting;

public class ProfilePictureSetting implements GameSetting
{	
	private Preferences preferences;
	private ObjectMap<String, String> profilePictureUrl = new ObjectMap<String, String>();
	public static final String KEY = "#ppurl";
	
	@Override
	public void load(Preferences preferences)
	{
		this.preferences = preferences;
	}

	@Override
	public void save(Preferences preferences)
	{
		this.preferences = preferences;
		// Entries are only staged with putString; Preferences writes them to storage on flush,
		// which is not called here.
		for(ObjectMap.Entry<String, String> entry:profilePictureUrl.entries())
		{
			preferences.putString(entry.key, entry.value);
		}
	}
	
	@Override
	public boolean contain(String id) 
	{
		// load or save must run first, because while preferences is still null, looking up an id
		// that is not in the map throws a NullPointerException.
		boolean result = true;
		if(profilePictureUrl.containsKey(id) == false)
		{
			if(preferences.contains(id))
			{
				String value = preferences.getString(id);
				profilePictureUrl.put(id, value);
			}
			else
			{
				result = false;
			}
		}
		return result;
	}

	@Override
	public Boolean getBoolean(String key) {			
		return null;
	}
	
	@Override
	public Float getFloat(String key)
	{
		return null;
	}

	@Override
	public Integer getInteger(String key)
	{
		return null;
	}

	@Override
	public Long getLong(String key) 
	{
		return null;
	}
	
	@Override
	public String getString(String key) 
	{
		String value = null;
		if(profilePictureUrl.containsKey(key))
		{
			value = profilePictureUrl.get(key);
		}
		else
		{
			if(preferences.contains(key))
			{
				value = preferences.getString(key);
				profilePictureUrl.put(key, value);
			}
		}
		return value;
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
	public void put(String key, String value)
	{
		profilePictureUrl.put(key, value);
	}
}
