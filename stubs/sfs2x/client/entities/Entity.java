/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.entities.variables.BaseVariable;

/**
 * What a user, a room and a buddy share: the id the server gives it, its name and its variables,
 * kept from what the server sends. A BaseVariable is a user, room and buddy variable at once.
 */
public abstract class Entity {
	private final int id;
	private volatile String name;
	private final Map<String, BaseVariable> variables = new ConcurrentHashMap<>();

	protected Entity(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean containsVariable(String name) {
		return variables.containsKey(name);
	}

	public BaseVariable getVariable(String name) {
		return variables.get(name);
	}

	/** Replaces the variables with the given values. */
	public void setVariables(Map<String, Object> values) {
		variables.keySet().retainAll(values.keySet());
		values.forEach((k, v) -> variables.put(k, new BaseVariable(k, v)));
	}
}
