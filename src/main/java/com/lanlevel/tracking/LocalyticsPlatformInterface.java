/*
 * Tracking hooks for tagging events by an id string, optionally with a parameter map and a gold
 * amount, and for tagging screens.
 */
package com.lanlevel.tracking;

import java.util.Map;

public interface LocalyticsPlatformInterface extends BaseTrackingPlatformInterface {
    String NAME = "Localytics";

    void tagEventToLocalytics(String id);
    void tagEventToLocalytics(String id, Map<String, String> data);
    void tagEventToLocalytics(String id, Map<String, String> data,long gold);

    void tagScreenToLocalytics(String id);
}
