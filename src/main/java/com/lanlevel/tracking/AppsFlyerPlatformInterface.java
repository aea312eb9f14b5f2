/*
 * Tracking hooks a platform implements to report events, with a single value or a map, and to set
 * the currency code.
 */
package com.lanlevel.tracking;

import java.util.Map;

public interface AppsFlyerPlatformInterface extends BaseTrackingPlatformInterface {
	String NAME = "AppsFlyer";

	void sendTrackingWithEventToAppsFlyer(String id, String value);
    void trackEventToAppsFlyer(String id, Map<String, String> data);

    void setCurrencyCode(String currencyCode);

}
