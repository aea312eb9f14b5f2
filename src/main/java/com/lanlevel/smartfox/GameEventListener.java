/*
 * Extends the zone callbacks with events for a joined game room: room variable changes, moves
 * between player and spectator with their success and error replies, and count changes.
 */
package com.lanlevel.smartfox;

import java.util.List;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

public interface GameEventListener extends ZoneEventListener {
    void onRoomVariablesUpdated(Room room, List<String> changedVars);

    void onPlayerToSpectatorSuccess(Room room, User user);

    void onSpectatorToPlayerSuccess(Room room, User user, Integer playerId);

    void onPlayerToSpectatorError(String errorMessage, Short errorCode);

    void onSpectatorToPlayerError(String errorMessage, Short errorCode);

    void onUserCountChange(Room room, int uCount, int sCount);
}
