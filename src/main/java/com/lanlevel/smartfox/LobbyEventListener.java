/*
 * Adds lobby callbacks to the zone ones: rooms added, removed or found, room joins and their
 * errors, room creation errors, and a per-room user count.
 */
package com.lanlevel.smartfox;

import java.util.List;

import sfs2x.client.entities.Room;

public interface LobbyEventListener extends ZoneEventListener {
    void onRoomAdded(Room room);

    void onRoomRemoved(Room room);

    void onRoomCreationError(String errorMessage, Short errorCode);

    void onRoomsFound(List<?> rooms);

    void onRoomJoined(Room roomIn);

    void onRoomJoinError(String message, short errorCode);

    void onUserCountChange(Room room, int uCount);
}
