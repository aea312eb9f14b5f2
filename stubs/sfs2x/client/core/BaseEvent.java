/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.core;

import java.util.Map;

/**
 * An event with its type string (such as "login") and its
 * argument map.
 */
public class BaseEvent {
	private final String type;
	private final Map<String, Object> arguments;

	public BaseEvent(String type, Map<String, Object> arguments) {
		this.type = type;
		this.arguments = arguments;
	}

	public String getType() {
		return type;
	}

	public Map<String, Object> getArguments() {
		return arguments;
	}
}
