/*
 * Declares a lookup that returns the localized form of the given text.
 */
package com.lanlevel.utils;

public interface LocalizationHelper {
	String getLocalizedString(String text);
}
