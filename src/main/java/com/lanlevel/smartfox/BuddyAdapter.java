/*
 * Implements every BuddyListener callback with an empty body, so a listener can subclass it and
 * override only the buddy events it handles, leaving the rest to do nothing.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.variables.BuddyVariable;

public class BuddyAdapter implements BuddyListener {

    @Override
    public void onBuddyListInitialized(List<Buddy> buddyList, List<BuddyVariable> myVariables) {

    }

    @Override
    public void onBuddyAdded(Buddy buddy) {

    }

    @Override
    public void onBuddyRemoved(Buddy buddy) {

    }

    @Override
    public void onBuddyBlocked(Buddy buddy) {

    }

    @Override
    public void onBuddyError(String message, short code) {

    }

    @Override
    public void onBuddyOnlineStateUpdated(Buddy buddy) {

    }

    @Override
    public void onMyOnlineStateUpdated(boolean isOnline) {

    }

    @Override
    public void onBuddyVariablesUpdated(Buddy buddy, List<String> changedVars) {

    }

    @Override
    public void onMyBuddyVariablesUpdated(List<String> changedVars) {

    }

    @Override
    public void onBuddyMessageReceived(Buddy sender, String message, ISFSObject data) {

    }

    @Override
    public void onMyBuddyMessageReceived(String message, ISFSObject data) {

    }
}
