/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.managers;

import java.util.List;

import sfs2x.client.entities.Buddy;

/** The user's buddy list. */
public interface IBuddyManager {
	boolean isInited();

	List<Buddy> getBuddyList();

	List<Buddy> getOnlineBuddies();

	List<Buddy> getOfflineBuddies();

	boolean containsBuddy(String name);

	boolean getMyOnlineState();
}
