/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SmartFox 2X SFSObject. Values are kept with the boxed type of their put
 * method, so reading one with a getter of another type throws ClassCastException, as the real one
 * does. It is Serializable so that it travels in the stand-in's object streams.
 */
public class SFSObject implements ISFSObject, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A put with a null key or null value is stored here, while the real SFSObject throws
	 * IllegalArgumentException for either.
	 */
	private final Map<String, Object> data = new LinkedHashMap<>();

	@Override
	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	@Override
	public Boolean getBool(String key) {
		return (Boolean) data.get(key);
	}

	@Override
	public Integer getInt(String key) {
		return (Integer) data.get(key);
	}

	@Override
	public Long getLong(String key) {
		return (Long) data.get(key);
	}

	@Override
	public Float getFloat(String key) {
		return (Float) data.get(key);
	}

	@Override
	public String getUtfString(String key) {
		return (String) data.get(key);
	}

	@Override
	public byte[] getByteArray(String key) {
		return (byte[]) data.get(key);
	}

	@Override
	public ISFSObject getSFSObject(String key) {
		return (ISFSObject) data.get(key);
	}

	@Override
	public ISFSArray getSFSArray(String key) {
		return (ISFSArray) data.get(key);
	}

	@Override
	public void putBool(String key, boolean value) {
		data.put(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		data.put(key, value);
	}

	@Override
	public void putLong(String key, long value) {
		data.put(key, value);
	}

	@Override
	public void putFloat(String key, float value) {
		data.put(key, value);
	}

	@Override
	public void putUtfString(String key, String value) {
		data.put(key, value);
	}

	@Override
	public void putByteArray(String key, byte[] value) {
		data.put(key, value);
	}

	@Override
	public void putUtfStringArray(String key, Collection<String> value) {
		data.put(key, new ArrayList<>(value));
	}

	@Override
	public void putSFSObject(String key, ISFSObject value) {
		data.put(key, value);
	}

	@Override
	public void putSFSArray(String key, ISFSArray value) {
		data.put(key, value);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
