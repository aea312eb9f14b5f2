/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla;

/** Store settings; logDebug turns on debug logs and toasts. */
public class SoomlaConfig {
	public static boolean logDebug = false;
}
