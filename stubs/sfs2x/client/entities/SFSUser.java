/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.SmartFox;

/**
 * The client's one object for a user id, updated in place
 * from what the server sends. A seat is kept per room id, also after the user leaves that room.
 */
public class SFSUser extends Entity implements User {
	private final SmartFox sfs;
	private volatile boolean guest;
	private final Map<Integer, Integer> playerIds = new ConcurrentHashMap<>();

	public SFSUser(int id, SmartFox sfs) {
		super(id);
		this.sfs = sfs;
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
	public String toString() {
		return "User(" + getId() + ", " + getName() + ")";
	}
}
