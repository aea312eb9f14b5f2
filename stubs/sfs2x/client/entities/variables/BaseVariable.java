/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.variables;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * A named variable of a user, room or buddy. A typed
 * getter throws ClassCastException when the value has another type.
 */
public class BaseVariable implements UserVariable, RoomVariable, BuddyVariable {
	private final String name;
	private final Object value;

	public BaseVariable(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Integer getIntValue() {
		return (Integer) value;
	}

	@Override
	public Double getDoubleValue() {
		return (Double) value;
	}

	@Override
	public String getStringValue() {
		return (String) value;
	}

	@Override
	public ISFSObject getSFSObjectValue() {
		return (ISFSObject) value;
	}
}
