/*
 * Empty implementation of LoginEventListener that covers connection, login, logout and
 * disconnection events, so a subclass overrides only the ones it needs. onLoginSuccess ignores the
 * user and its parameters unless overridden.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.User;

public class LoginAdapter implements LoginEventListener {

    /**
     * errorCode is a primitive short here, so an override can use it without a null check.
     */
    @Override
    public void onLoginFailed(String errorMessage, short errorCode) {

    }

    @Override
    public void onEmailLoginFailed(String errorMessage, short errorCode) {

    }

    @Override
    public void onLoginSuccess(User user, ISFSObject params) {

    }

    @Override
    public void onLogoutSuccess() {

    }

    @Override
    public void onConnectionSuccess() {

    }

    @Override
    public void onGuestLoginSuccess() {

    }

    @Override
    public void onServerReached() {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onBanned() {

    }

    @Override
    public void onKicked() {

    }

    @Override
    public void onIdleDisconnection() {

    }

    @Override
    public void onDisconnectSuccess() {

    }

    @Override
    public void onUnknownDisconnection() {

    }
}
