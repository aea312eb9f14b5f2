/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;

/**
 * The SmartFox 2X ISFSObject: a typed key-value container. A getter returns null for
 * a missing key and throws ClassCastException when the value has another type.
 */
public interface ISFSObject {
	boolean containsKey(String key);

	Boolean getBool(String key);

	Integer getInt(String key);

	Long getLong(String key);

	Float getFloat(String key);

	String getUtfString(String key);

	byte[] getByteArray(String key);

	ISFSObject getSFSObject(String key);

	ISFSArray getSFSArray(String key);

	void putBool(String key, boolean value);

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putFloat(String key, float value);

	void putUtfString(String key, String value);

	void putByteArray(String key, byte[] value);

	void putUtfStringArray(String key, Collection<String> value);

	void putSFSObject(String key, ISFSObject value);

	void putSFSArray(String key, ISFSArray value);
}
