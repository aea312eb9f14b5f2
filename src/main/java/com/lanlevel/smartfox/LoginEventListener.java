/*
 * Callbacks for the connection and session lifecycle: reaching the server, connecting, logging in
 * by account, by email or as a guest, and the ways a session ends, such as ban, kick, idle
 * disconnection or logout.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.User;

public interface LoginEventListener {
    void onServerReached();

    void onConnectionSuccess();

    void onConnectionFailed();

    void onLoginSuccess(User user, ISFSObject extraParams);

    void onLoginFailed(String errorMessage, short errorCode);

    void onEmailLoginFailed(String errorMessage, short errorCode);

    void onBanned();

    void onKicked();

    void onIdleDisconnection();

    void onLogoutSuccess();

    void onDisconnectSuccess();

    void onUnknownDisconnection();

    void onGuestLoginSuccess();
}
