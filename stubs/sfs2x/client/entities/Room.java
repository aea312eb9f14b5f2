/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

import java.util.List;

import sfs2x.client.entities.variables.RoomVariable;

/** A room as the client sees it. */
public interface Room {
	int getId();

	String getName();

	boolean isGame();

	/** @return the users seated in the room. */
	List<User> getPlayerList();

	User getUserByName(String name);

	User getUserById(int id);

	boolean containsUser(User user);

	RoomVariable getVariable(String name);

	int getUserCount();
}
