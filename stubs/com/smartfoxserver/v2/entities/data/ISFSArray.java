/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package com.smartfoxserver.v2.entities.data;

/**
 * The SmartFox 2X ISFSArray: a typed list. A getter throws ClassCastException when
 * the element has another type.
 */
public interface ISFSArray {
	int size();

	Byte getByte(int index);

	Integer getInt(int index);

	ISFSObject getSFSObject(int index);

	void addByte(byte value);

	void addInt(int value);

	void addSFSObject(ISFSObject value);
}
