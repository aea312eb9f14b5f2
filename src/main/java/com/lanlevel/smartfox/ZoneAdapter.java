/*
 * Empty implementation of every ZoneEventListener callback: room entry and exit, messages, user
 * variables, group subscriptions, changes to room properties, connection state, responses and
 * invitations. A subclass overrides only the callbacks it needs and the rest are ignored.
 * onResponseReceived returns false by default.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;

public class ZoneAdapter implements ZoneEventListener {

    @Override
    public void onUserEnterRoom(User user, Room room) {

    }

    @Override
    public void onUserExitRoom(User user, Room room) {

    }

    @Override
    public void onPublicMessageReceived(Room room, User sender, String message, ISFSObject params) {

    }

    @Override
    public void onPrivateMessageReceived(User sender, String message, ISFSObject params) {

    }

    @Override
    public void onObjectMessageReceived(User sender, ISFSObject params) {

    }

    @Override
    public void onAdminMessageReceived(User sender, String message, ISFSObject params) {

    }

    @Override
    public void onModeratorMessageReceived(User sender, String message, ISFSObject params) {

    }

    /**
     * The overload that takes the user and the changed variable names; the one that takes an
     * ISFSObject receives the raw object.
     */
    @Override
    public void onUserVariablesUpdated(User user, List<String> changedVars) {

    }

    /**
     * Boxed Short error codes can hold null, so an override should check them before unboxing.
     */
    @Override
    public void onUnsubscribeGroupError(String message, Short errorCode) {

    }

    @Override
    public void onSubscribeGroupError(String errorMessage, Short errorCode) {

    }

    @Override
    public void onUnsubscribeGroupSuccess(String groupId) {

    }

    /**
     * newRooms is an untyped list whose elements need a cast before use.
     */
    @Override
    public void onSubscribeGroupSuccess(String groupId, List<?> newRooms) {

    }

    @Override
    public void onRoomPasswordStateChangeError(String message, Short errorCode) {

    }

    @Override
    public void onRoomCapacityChangeError(String message, Short errorCode) {

    }

    @Override
    public void onRoomNameChangeError(String message, Short errorCode) {

    }

    @Override
    public void onRoomPasswordStateChanged(Room room) {

    }

    @Override
    public void onRoomCapacityChanged(Room room) {

    }

    @Override
    public void onRoomNameChanged(Room room, String oldName) {

    }

    @Override
    public void onUsersFound(List<?> users) {

    }

    @Override
    public void onConnectionLost(String reason) {

    }

    @Override
    public void onConnectionRetrying() {

    }

    @Override
    public void onConnectionResumed() {

    }

    @Override
    public boolean onResponseReceived(String cmd, ISFSObject params, Number sourceRoom, Number packetId) {
        // The default false is returned for every command.
        return false;
    }

    @Override
    public void onUserVariablesUpdated(ISFSObject data) {

    }

    @Override
    public void onInvited(Invitation invitation) {

    }

    /**
     * cmd is a boxed Integer, so an override should check it for null before unboxing.
     */
    @Override
    public void onInvitationReplied(User invitee, Integer cmd, ISFSObject data) {

    }

    @Override
    public void onReplyInvitationError(String message, Short errorCode) {

    }
}
