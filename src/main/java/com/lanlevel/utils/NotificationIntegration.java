/*
 * Declares platform hooks for showing a timed toast or a titled alert.
 */
package com.lanlevel.utils;

public interface NotificationIntegration {
	void toast(String message, int duration);
	void alert (String title, String message);
}
