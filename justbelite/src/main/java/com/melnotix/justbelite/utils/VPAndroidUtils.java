/*
 * A static helper that takes a tag and a description, and only obtains the Java runtime.
 */
package com.melnotix.justbelite.utils;

public class VPAndroidUtils {

  public static void logMemoryUsed(String tag, String timePointDesc) {
    Runtime.getRuntime();
  }

}
