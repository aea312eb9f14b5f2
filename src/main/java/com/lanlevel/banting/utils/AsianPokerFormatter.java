package com.lanlevel.banting.utils;

import com.lanlevel.utils.Formatter;

public class AsianPokerFormatter extends Formatter {
  /***
   * Abbreviates a large amount.
   * @param gold The value to be abbreviated.
   * @return The abbreviated amount with a B, M or K suffix where applicable.
   */
  public static String abbreviateGold(long gold) {
    // Thresholds are 1e9 for B, 1e6 for M and 10,000 for K, each with one decimal. For example,
    // 1,250,000 gives "1.3M", 12,345 gives "12.3K" and 9,999 gives "9,999". Separators follow the
    // default locale.
    final long goldBillion = 1000000000L;
    String retval;
    if (gold >= goldBillion) {
      double tempGold = (double)gold / 1e9;
      retval = String.format("%1$,.1f", tempGold) + "B";
    } else if (gold >= 1000000) {
      double tempGold = (double)gold / 1e6;
      retval = String.format("%1$,.1f", tempGold) + "M";
    } else if (gold >= 10000) {
      double tempGold = (double)gold / 1e3;
      retval = String.format("%1$,.1f", tempGold) + "K";
    } else {
      retval = String.format("%1$,.0f", (double)gold);
    }

    return retval;
  }
}
