package com.lanlevel.utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatter {
	/**
	 * Get default locale formatted version of the specified number. By default, thousand separators are enabled.
	 *
	 * @param number to be formatted
	 * @return formatted number (depend on device's preferred locale). Suitable for presentation oriented display
	 */
	static public String format(long number) {
		// A new NumberFormat is built on each call, so no instance is shared between threads,
		// since NumberFormat is not thread-safe.
		return NumberFormat.getNumberInstance(Locale.getDefault()).format(number);
	}

	static public String format(int number) {
		return NumberFormat.getNumberInstance(Locale.getDefault()).format(number);
	}

	static public String formatDate(long date) {
		// The date is epoch milliseconds; the output uses the default locale and time zone at call
		// time.
		return SimpleDateFormat.getDateInstance().format(new Date(date));
	}
}
