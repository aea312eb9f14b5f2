/* Stands in for the game's server (a SmartFox 2X server with the game's zone and extensions), which can't be had. */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.entities.match.MatchExpression;
import sfs2x.client.entities.match.RoomProperties;

/**
 * Part of the game-server stand-in: a room of the zone, the lobby or a game room created by a
 * client, with its variables, password, player match expression and seats (player ids 1..max).
 */
final class ServerRoom {
	final int id;
	final String name;
	final String group;
	final boolean game;
	final boolean sfsGame;
	final int maxUsers;
	final String extension;
	final List<Object[]> playerMatch;
	String password;
	final HashMap<String, Object> variables = new HashMap<>();
	final Map<Account, Integer> seats = new LinkedHashMap<>();
	Account owner;
	Table table;

	ServerRoom(int id, String name, String group, boolean game, boolean sfsGame, int maxUsers, String extension,
			List<Object[]> playerMatch) {
		this.id = id;
		this.name = name;
		this.group = group;
		this.game = game;
		this.sfsGame = sfsGame;
		this.maxUsers = maxUsers;
		this.extension = extension;
		this.playerMatch = playerMatch;
	}

	boolean vip() {
		return extension != null && extension.endsWith(".VIPRoomExtension");
	}

	boolean isPrivate() {
		return password != null && !password.isEmpty();
	}

	List<Account> users() {
		return new ArrayList<>(seats.keySet());
	}

	/** @return the lowest free seat, 0 in a room without seats, -1 when the room is full. */
	int freeSeat() {
		if (!game) {
			return seats.size() < maxUsers ? 0 : -1;
		}
		for (int seat = 1; seat <= maxUsers; seat++) {
			if (!seats.containsValue(seat)) {
				return seat;
			}
		}
		return -1;
	}

	Account at(int seat) {
		for (Map.Entry<Account, Integer> e : seats.entrySet()) {
			if (e.getValue() == seat) {
				return e.getKey();
			}
		}
		return null;
	}

	/** Whether the room's properties and variables satisfy a match expression. */
	boolean matches(List<Object[]> expression) {
		return MatchExpression.matches(expression, this::property);
	}

	private Object property(String name) {
		switch (name) {
			case RoomProperties.HAS_FREE_PLAYER_SLOTS: return freeSeat() >= 0;
			case RoomProperties.IS_GAME: return game;
			case RoomProperties.IS_TYPE_SFSGAME: return sfsGame;
			case RoomProperties.IS_PRIVATE: return isPrivate();
			case RoomProperties.USER_COUNT: return seats.size();
			default: return variables.get(name);
		}
	}

	/** The room as the client builds it; with users, the users and their seats too. */
	HashMap<String, Object> toMap(boolean withUsers) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("i", id);
		map.put("n", name);
		map.put("game", game);
		map.put("uc", seats.size());
		map.put("v", new HashMap<>(variables));
		if (withUsers) {
			ArrayList<Object> users = new ArrayList<>();
			for (Account a : seats.keySet()) {
				users.add(GameServer.userMap(a, this));
			}
			map.put("us", users);
		}
		return map;
	}
}
