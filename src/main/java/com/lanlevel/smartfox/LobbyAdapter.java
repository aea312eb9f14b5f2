/*
 * Empty implementation of LobbyEventListener: the zone-level callbacks plus lobby events for rooms
 * that are added, removed, found or joined, or that fail to be created or joined. A subclass
 * overrides only the events it reacts to. Like GameAdapter, it repeats every ZoneEventListener
 * method instead of extending ZoneAdapter, so a new interface method needs an empty body here as
 * well. All callbacks do nothing, and onResponseReceived returns false.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;

public class LobbyAdapter implements LobbyEventListener {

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
     * Receives the user and the names of the changed variables; the overload near the end takes
     * one ISFSObject instead.
     */
    @Override
    public void onUserVariablesUpdated(User user, List<String> changedVars) {

    }

    /**
     * In these error callbacks errorCode is a boxed Short that can hold null, unlike in
     * onRoomJoinError, which takes a primitive short.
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
     * newRooms is an untyped list, so an override must cast its elements before use.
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
        // Returns false for every command; an override decides what the caller receives.
        return false;
    }

   /* **************************************************************************************
    *                            Lobby
    * **************************************************************************************/

    @Override
    public void onRoomAdded(Room room) {

    }

    @Override
    public void onRoomRemoved(Room room) {

    }

    @Override
    public void onRoomCreationError(String errorMessage, Short errorCode) {

    }

    /**
     * rooms is also an untyped list whose elements need a cast.
     */
    @Override
    public void onRoomsFound(List<?> rooms) {

    }

    /**
     * The lobby form of the count callback, with only uCount; GameAdapter's form adds sCount.
     */
    @Override
    public void onUserCountChange(Room room, int uCount) {

    }

   /* **************************************************************************************
    *                            end Lobby
    * **************************************************************************************/

    @Override
    public void onReplyInvitationError(String message, Short errorCode) {

    }

    @Override
    public void onInvited(Invitation invitation) {

    }

    @Override
    public void onRoomJoined(Room room) {

    }

    /**
     * Here errorCode is a primitive short, so it can never be null.
     */
    @Override
    public void onRoomJoinError(String message, short errorCode) {

    }

    @Override
    public void onUserVariablesUpdated(ISFSObject data) {

    }

    /**
     * cmd is a boxed Integer, so an override should check it for null before unboxing.
     */
    @Override
    public void onInvitationReplied(User invitee, Integer cmd, ISFSObject data) {

    }
}
