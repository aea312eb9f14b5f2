/*
 * Callbacks for buddy-list events from the SmartFoxServer client API: the initial list, buddies
 * added, removed or blocked, changes to online state and variables, messages and errors. The onMy
 * methods take no Buddy argument, unlike their counterparts.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.variables.BuddyVariable;

public interface BuddyListener {

    void onBuddyListInitialized(List<Buddy> buddyList, List<BuddyVariable> variables);

    void onBuddyAdded(Buddy buddy);

    void onBuddyRemoved(Buddy buddy);

    void onBuddyBlocked(Buddy buddy);

    void onBuddyError(String message, short code);

    void onBuddyOnlineStateUpdated(Buddy buddy);

    void onMyOnlineStateUpdated(boolean isOnline);

    void onBuddyVariablesUpdated(Buddy buddy, List<String> changedVars);

    void onMyBuddyVariablesUpdated(List<String> changedVars);

    void onBuddyMessageReceived(Buddy sender, String message, ISFSObject data);

    void onMyBuddyMessageReceived(String message, ISFSObject data);
}
