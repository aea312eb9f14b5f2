/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

import sfs2x.client.entities.variables.BuddyVariable;

/** An entry of the user's buddy list. */
public interface Buddy {
	/** @return the buddy's user id. */
	int getId();

	String getName();

	String getNickName();

	boolean isOnline();

	boolean containsVariable(String name);

	BuddyVariable getVariable(String name);
}
