/*
 * Empty implementation of GameEventListener that covers both the zone-level callbacks it inherits
 * and the in-game room callbacks, so a subclass overrides only what it handles. It does not extend
 * ZoneAdapter, so every ZoneEventListener method is written out again here. A method added to
 * either interface therefore needs an empty body here too, or this class no longer compiles. Every
 * callback does nothing, and onResponseReceived returns false.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;

public class GameAdapter implements GameEventListener {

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
     * One of two onUserVariablesUpdated overloads; this one receives the user and the changed
     * variable names, and the other, near the end, takes a single ISFSObject.
     */
    @Override
    public void onUserVariablesUpdated(User user, List<String> vars) {

    }

    /**
     * errorCode is a boxed Short, so it can hold null; an override should check it before
     * unboxing.
     */
    @Override
    public void onUnsubscribeGroupError(String errorMessage, Short errorCode) {

    }

    @Override
    public void onSubscribeGroupError(String errorMessage, Short errorCode) {

    }

    @Override
    public void onUnsubscribeGroupSuccess(String groupId) {

    }

    /**
     * vars is an untyped list, so an override must cast its elements before use.
     */
    @Override
    public void onSubscribeGroupSuccess(String groupId, List<?> vars) {

    }

    @Override
    public void onRoomPasswordStateChangeError(String errorMessage, Short errorCode) {

    }

    @Override
    public void onRoomCapacityChangeError(String errorMessage, Short errorCode) {

    }

    @Override
    public void onRoomNameChangeError(String errorMessage, Short errorCode) {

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

    /**
     * Returns false for every command; an override decides what the caller receives.
     */
    @Override
    public boolean onResponseReceived(String cmd, ISFSObject params, Number sourceRoom, Number packetId) {
        return false;
    }


   /* **************************************************************************************
    *                             Game
    * **************************************************************************************/

    @Override
    public void onRoomVariablesUpdated(Room room, List<String> vars) {

    }

    @Override
    public void onPlayerToSpectatorSuccess(Room room, User user) {

    }

    /**
     * playerId is a boxed Integer, so an override should handle null before unboxing it.
     */
    @Override
    public void onSpectatorToPlayerSuccess(Room room, User user, Integer playerId) {

    }

    @Override
    public void onPlayerToSpectatorError(String errorMessage, Short errorCode) {

    }

    @Override
    public void onSpectatorToPlayerError(String errorMessage, Short errorCode) {

    }

    /**
     * uCount and sCount arrive as two separate ints; LobbyAdapter's version of this callback takes
     * only uCount.
     */
    @Override
    public void onUserCountChange(Room room, int uCount, int sCount) {

    }


   /* **************************************************************************************
    *                             End Game
    * **************************************************************************************/

    @Override
    public void onInvitationReplied(User invitee, Integer cmd, ISFSObject data) {

    }

    /**
     * The second onUserVariablesUpdated overload, which takes the raw ISFSObject instead of a user
     * and a list of names.
     */
    @Override
    public void onUserVariablesUpdated(ISFSObject data) {

    }

    @Override
    public void onInvited(Invitation invitation) {

    }

    @Override
    public void onReplyInvitationError(String errorMessage, Short errorCode) {

    }
}
