/*
 * Empty implementation of SignUpEventListener, so a subclass overrides only the sign-up,
 * activation or recovery results it handles. Each failure callback receives a message plus an
 * ISFSObject of parameters.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class SignUpAdapter implements SignUpEventListener {

    @Override
    public void onSignUpFailed(String errorMessage, ISFSObject params) {

    }

    @Override
    public void onActivateFailed(String errorMessage, ISFSObject params) {

    }

    @Override
    public void onRecoverFailed(String errorMessage, ISFSObject params) {

    }

    @Override
    public void onSignUpSuccess(ISFSObject params) {

    }

    @Override
    public void onActivateSuccess(ISFSObject params) {

    }

    @Override
    public void onRecoverSuccess(ISFSObject params) {

    }
}
