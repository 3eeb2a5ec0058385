/*
 * Holds one shared constant: a minute in milliseconds, 1000 × 60 = 60000.
 */
package com.melnotix.justbelite;

public class Constants {
	
	public static final int ONE_MINUTE = 1000 * 60; 	// in milliseconds
	
}
