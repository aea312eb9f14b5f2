/*
 * Callback that receives a lag value as a plain int.
 */
package com.lanlevel.smartfox;

public interface LagValueListener {
    void onLagValueReceived(int value);
}
