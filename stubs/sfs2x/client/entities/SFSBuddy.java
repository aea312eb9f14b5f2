/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.entities.variables.BaseVariable;
import sfs2x.client.entities.variables.BuddyVariable;

/** One buddy, updated in place from the server. */
public class SFSBuddy implements Buddy {
	private final int id;
	private final String name;
	private volatile String nickName;
	private volatile boolean online;
	private final Map<String, BuddyVariable> variables = new ConcurrentHashMap<>();

	public SFSBuddy(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	@Override
	public boolean containsVariable(String name) {
		return variables.containsKey(name);
	}

	@Override
	public BuddyVariable getVariable(String name) {
		return variables.get(name);
	}

	/** Replaces the variables with the given values. */
	public void setVariables(Map<String, Object> values) {
		variables.keySet().retainAll(values.keySet());
		values.forEach((k, v) -> variables.put(k, new BaseVariable(k, v)));
	}
}
