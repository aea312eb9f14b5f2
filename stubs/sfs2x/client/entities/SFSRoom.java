/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.entities.variables.SFSRoomVariable;

/**
 * The client's one object for a room id, updated in
 * place from what the server sends. The user list is known while the client is in the room; the
 * user count also for rooms found by a search.
 */
public class SFSRoom implements Room {
	private final int id;
	private volatile String name;
	private volatile boolean game;
	private volatile int userCount;
	private final Map<String, RoomVariable> variables = new ConcurrentHashMap<>();
	private final List<User> users = new CopyOnWriteArrayList<>();

	public SFSRoom(int id) {
		this.id = id;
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
	public boolean isGame() {
		return game;
	}

	public void setGame(boolean game) {
		this.game = game;
	}

	@Override
	public List<User> getPlayerList() {
		List<User> players = new ArrayList<>();
		for (User user : users) {
			if (user.getPlayerId(this) > 0) {
				players.add(user);
			}
		}
		return players;
	}

	@Override
	public User getUserByName(String name) {
		for (User user : users) {
			if (user.getName().equals(name)) {
				return user;
			}
		}
		return null;
	}

	@Override
	public User getUserById(int id) {
		for (User user : users) {
			if (user.getId() == id) {
				return user;
			}
		}
		return null;
	}

	@Override
	public boolean containsUser(User user) {
		return users.contains(user);
	}

	public void setUsers(List<User> list) {
		users.clear();
		users.addAll(list);
		userCount = list.size();
	}

	public void addUser(User user) {
		if (!users.contains(user)) {
			users.add(user);
			userCount++;
		}
	}

	public void removeUser(User user) {
		if (users.remove(user)) {
			userCount--;
		}
	}

	@Override
	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	@Override
	public RoomVariable getVariable(String name) {
		return variables.get(name);
	}

	/** Replaces the variables with the given values. */
	public void setVariables(Map<String, Object> values) {
		variables.keySet().retainAll(values.keySet());
		values.forEach((k, v) -> variables.put(k, new SFSRoomVariable(k, v)));
	}

	@Override
	public String toString() {
		return "Room(" + id + ", " + name + ")";
	}
}
