/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.entities.Buddy;

/** The buddy list kept from the server's events. */
public class SFSBuddyManager implements IBuddyManager {
	private final List<Buddy> buddies = new CopyOnWriteArrayList<>();
	private volatile boolean inited;
	private volatile boolean myOnlineState;

	@Override
	public boolean isInited() {
		return inited;
	}

	@Override
	public List<Buddy> getBuddyList() {
		return new ArrayList<>(buddies);
	}

	@Override
	public List<Buddy> getOnlineBuddies() {
		return buddies(true);
	}

	@Override
	public List<Buddy> getOfflineBuddies() {
		return buddies(false);
	}

	private List<Buddy> buddies(boolean online) {
		List<Buddy> list = new ArrayList<>();
		for (Buddy buddy : buddies) {
			if (buddy.isOnline() == online) {
				list.add(buddy);
			}
		}
		return list;
	}

	@Override
	public boolean containsBuddy(String name) {
		return getBuddyByName(name) != null;
	}

	public Buddy getBuddyByName(String name) {
		for (Buddy buddy : buddies) {
			if (buddy.getName().equals(name)) {
				return buddy;
			}
		}
		return null;
	}

	public void addBuddy(Buddy buddy) {
		if (!buddies.contains(buddy)) {
			buddies.add(buddy);
		}
	}

	public void removeBuddy(Buddy buddy) {
		buddies.remove(buddy);
	}

	@Override
	public boolean getMyOnlineState() {
		return myOnlineState;
	}

	public void setMyOnlineState(boolean online) {
		myOnlineState = online;
	}

	/** Marks the list as received, or empties it (inited false) when the session ends. */
	public void setInited(boolean inited) {
		if (!inited) {
			buddies.clear();
			myOnlineState = false;
		}
		this.inited = inited;
	}
}
