/*
 * Success and failure callbacks for sign-up, activation and recovery; failures carry a message and
 * an ISFSObject, while successes carry only the ISFSObject.
 */
package com.lanlevel.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public interface SignUpEventListener {
    void onSignUpFailed(String errorMessage, ISFSObject params);

    void onActivateFailed(String errorMessage, ISFSObject params);

    void onRecoverFailed(String errorMessage, ISFSObject params);

    void onSignUpSuccess(ISFSObject params);

    void onActivateSuccess(ISFSObject params);

    void onRecoverSuccess(ISFSObject params);
}
