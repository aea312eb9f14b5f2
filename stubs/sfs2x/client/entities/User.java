/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

import sfs2x.client.entities.variables.UserVariable;

/** A user as the client sees it. */
public interface User {
	int getId();

	String getName();

	/** @return the seat (1..4 in a game room) in the client's last joined room, 0 if none. */
	int getPlayerId();

	int getPlayerId(Room room);

	boolean isItMe();

	boolean isGuest();

	boolean isJoinedInRoom(Room room);

	boolean containsVariable(String name);

	UserVariable getVariable(String name);
}
