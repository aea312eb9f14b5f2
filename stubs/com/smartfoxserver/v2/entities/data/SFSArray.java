/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The SmartFox 2X SFSArray. Elements keep the boxed type of their add method.
 */
public class SFSArray implements ISFSArray, Serializable {
	private static final long serialVersionUID = 1L;
	private final List<Object> data = new ArrayList<>();

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public Byte getByte(int index) {
		return (Byte) data.get(index);
	}

	@Override
	public Integer getInt(int index) {
		return (Integer) data.get(index);
	}

	@Override
	public ISFSObject getSFSObject(int index) {
		return (ISFSObject) data.get(index);
	}

	@Override
	public void addByte(byte value) {
		data.add(value);
	}

	@Override
	public void addInt(int value) {
		data.add(value);
	}

	@Override
	public void addSFSObject(ISFSObject value) {
		data.add(value);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
