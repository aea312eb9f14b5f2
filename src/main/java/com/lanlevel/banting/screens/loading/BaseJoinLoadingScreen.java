/*
 * Drives a loading screen that joins a room from an invitation, by reacting to lobby events from
 * the server connection. Each callback posts its work through Gdx.app.postRunnable, so screen
 * state is only changed on the render thread. A callback either advances the loading state, hands
 * a joined game room to the subclass, retries the room request, or sets the go-back flag that the
 * base update loop acts on. The invitation passed in is kept for subclasses to read.
 */
package com.lanlevel.banting.screens.loading;

import com.badlogic.gdx.Gdx;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.smartfox.LobbyAdapter;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;

public abstract class BaseJoinLoadingScreen extends BaseLoadingScreen {

    /**
     * The base screen registers this adapter when shown and removes it when hidden, so these
     * callbacks only fire while the screen is visible.
     */
    private final LobbyAdapter lobbyAdapter = new LobbyAdapter() {

        @Override
        public void onUserExitRoom(final User user, final Room room) {
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    // Only the current user leaving counts; other users' exits are ignored.
                    // ROOM_LEAVED lets the next update create the game screen.
                    if (user.getId() == getGame().getCurrentUser().getUser().getId()) {
                        setState(LoadingState.ROOM_LEAVED);
                    }
                }
            });
        }

        @Override
        public void onReplyInvitationError(final String errorMessage, Short errorCode) {
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    getGame().toast(errorMessage, 0);
                    // Failing to answer the invitation sends the screen back to the menu on its
                    // next update.
                    setWillBack(true);
                }
            });
        }

        @Override
        public void onConnectionLost(final String reason) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    getGame().toast("disconnected", 0);
                    setWillBack(true);
                }
            });
        }

        @Override
        public void onRoomJoined(final Room room) {
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    // A joined room that is not a game room is treated as failure, and the screen
                    // goes back.
                    if (room.isGame())
                        setRoom(room);
                    else
                        setWillBack(true);
                }
            });
        }

        @Override
        public void onRoomJoinError(final String errorMessage, short errorCode) {
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    // retryTime starts at 0, so errors 1–3 each retry (counter 0, 1, 2 < 3), and
                    // the fourth error shows the message and goes back.
                    if (getRetryTime() < RETRY_COUNT) {
                        retry();
                        requestRoom();
                    } else {
                        getGame().toast(errorMessage, 0);
                        setWillBack(true);
                    }
                }
            });
        }
    };
    /**
     * Invitation this screen was opened to accept; it is only stored and returned here.
     */
    private Invitation invitationToAccept;

    protected BaseJoinLoadingScreen(AsianPoker game, Mode mode, Invitation invitation) {
        super(game, mode);
        this.invitationToAccept = invitation;
    }

    public Invitation getInvitationToAccept() {
        return invitationToAccept;
    }


    @Override
    protected LobbyAdapter getLobbyAdapter() {
        return lobbyAdapter;
    }

}
