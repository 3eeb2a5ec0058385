/*
 * Provides a static logging hook whose body only obtains the Java runtime.
 */
package com.melnotix.justbe.utils;

public class VPAndroidUtils {
	
	
	public static void logMemoryUsed(String tag, String note) {
		Runtime.getRuntime();
	}
	

}
