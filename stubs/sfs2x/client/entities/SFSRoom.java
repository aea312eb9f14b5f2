/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client's one object for a room id, updated in
 * place from what the server sends. The user list is known while the client is in the room; the
 * user count also for rooms found by a search.
 */
public class SFSRoom extends Entity implements Room {
	private volatile boolean game;
	private volatile int userCount;
	private final List<User> users = new CopyOnWriteArrayList<>();

	public SFSRoom(int id) {
		super(id);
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
	public String toString() {
		return "Room(" + getId() + ", " + getName() + ")";
	}
}
