/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.SmartFox;
import sfs2x.client.entities.variables.BaseVariable;
import sfs2x.client.entities.variables.UserVariable;

/**
 * The client's one object for a user id, updated in place
 * from what the server sends. A seat is kept per room id, also after the user leaves that room.
 */
public class SFSUser implements User {
	private final int id;
	private final SmartFox sfs;
	private volatile String name;
	private volatile boolean guest;
	private final Map<String, UserVariable> variables = new ConcurrentHashMap<>();
	private final Map<Integer, Integer> playerIds = new ConcurrentHashMap<>();

	public SFSUser(int id, SmartFox sfs) {
		this.id = id;
		this.sfs = sfs;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getPlayerId() {
		Room room = sfs.getLastJoinedRoom();
		return room == null ? 0 : getPlayerId(room);
	}

	@Override
	public int getPlayerId(Room room) {
		return playerIds.getOrDefault(room.getId(), 0);
	}

	public void setPlayerId(int roomId, int playerId) {
		playerIds.put(roomId, playerId);
	}

	@Override
	public boolean isItMe() {
		return sfs.getMySelf() == this;
	}

	@Override
	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	@Override
	public boolean isJoinedInRoom(Room room) {
		return room.containsUser(this);
	}

	@Override
	public boolean containsVariable(String name) {
		return variables.containsKey(name);
	}

	@Override
	public UserVariable getVariable(String name) {
		return variables.get(name);
	}

	/** Replaces the variables with the given values. */
	public void setVariables(Map<String, Object> values) {
		variables.keySet().retainAll(values.keySet());
		values.forEach((k, v) -> variables.put(k, new BaseVariable(k, v)));
	}

	@Override
	public String toString() {
		return "User(" + id + ", " + name + ")";
	}
}
