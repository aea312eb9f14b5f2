/*
 * True only when Integer.parseInt accepts the string; null or bad input gives false.
 */
package com.lanlevel.banting.utils;

public class BotChecker {
  public static boolean isInteger(String s) {
    boolean result = false;
    try {
      Integer.parseInt(s);
      result = true;
    } catch (Exception e) {
    }
    return result;
  }
}
