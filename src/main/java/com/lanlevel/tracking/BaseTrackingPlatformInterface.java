package com.lanlevel.tracking;

/**
 * Base Platform interface.
 */
public interface BaseTrackingPlatformInterface {
}
