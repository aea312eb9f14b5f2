/*
 * Formats seconds as zero-padded minutes and seconds; for example, 125 gives 02:05 and 3725 gives
 * 62:05.
 */
package com.lanlevel.utils;

import java.util.concurrent.TimeUnit;

public final class TimeFormatter {

	public static String fromSecondToMinuteSecond(long timeInSecond) {
		final long minutes = TimeUnit.SECONDS.toMinutes(timeInSecond);
		final long seconds = timeInSecond - TimeUnit.MINUTES.toSeconds(minutes);

		return String.format("%02d:%02d", minutes, seconds);
	}

}
