/*
 * Callbacks for zone-wide events from the SmartFoxServer client API, shared by the lobby and game
 * listeners that extend this interface. They cover users entering and leaving rooms, public,
 * private, object, admin and moderator messages, user variable updates, group subscription
 * replies, changes to room name, capacity and password with their errors, user searches,
 * connection loss and recovery, custom responses, and invitations. onResponseReceived is the only
 * one with a result: a boolean returned to its caller.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;

public interface ZoneEventListener {

    void onUserEnterRoom(User user, Room room);

    void onUserExitRoom(User user, Room room);

    void onPublicMessageReceived(Room room, User sender, String message, ISFSObject params);

    void onPrivateMessageReceived(User sender, String message, ISFSObject params);

    void onObjectMessageReceived(User sender, ISFSObject params);

    void onAdminMessageReceived(User sender, String message, ISFSObject params);

    void onModeratorMessageReceived(User sender, String message, ISFSObject params);

    /**
     * There are two onUserVariablesUpdated overloads, one with a user and a list of names and one
     * with a single ISFSObject, and an implementation must provide both.
     */
    void onUserVariablesUpdated(User user, List<String> changedVars);

    void onUnsubscribeGroupError(String message, Short errorCode);

    void onSubscribeGroupError(String errorMessage, Short errorCode);

    void onUnsubscribeGroupSuccess(String groupId);

    void onSubscribeGroupSuccess(String groupId, List<?> newRooms);

    void onRoomPasswordStateChangeError(String message, Short errorCode);

    void onRoomCapacityChangeError(String message, Short errorCode);

    void onRoomNameChangeError(String message, Short errorCode);

    void onRoomPasswordStateChanged(Room room);

    void onRoomCapacityChanged(Room room);

    void onRoomNameChanged(Room room, String oldName);

    void onUsersFound(List<?> users);

    void onConnectionLost(String reason);

    void onConnectionRetrying();

    void onConnectionResumed();

    /**
     * sourceRoom and packetId are typed as Number, so an override must convert them, for example
     * with intValue, before using them as integers.
     */
    boolean onResponseReceived(String cmd, ISFSObject params, Number sourceRoom, Number packetId);

    void onUserVariablesUpdated(ISFSObject data);

    void onInvited(Invitation invitation);

    void onInvitationReplied(User invitee, Integer cmd, ISFSObject data);

    void onReplyInvitationError(String message, Short errorCode);
}
