/*
 * Holds process-wide static values shared by the screens: preference keys, the intent key, pin
 * status, the displayed quote, notification flags and the bitmap sample size for gallery loading.
 */
package com.melnotix.justbelite;

public class GlobalState {
    
	public static final boolean IN_DEVELOPER_MODE = false;
	
    public static final String PREFS_KEY_PINNED_QUOTE = "PREFS_KEY_PINNED_QUOTE";
    public static final String PREFS_KEY_PINNED_STATE = "KEY_PIN_STATE";
	
    public static final String LANDING_PAGE_INTENT_KEY = "THE_QUOTE";

	public static boolean pinnedStateEnabled = false;
	
	public static String currentlyDisplayedQuote = "";
	
	public static boolean notificationsAreAlreadyRunning = false;
	
	public static boolean notificationsAreDisabled = false;
	
    public static int BITMAP_OPTION_IN_SAMPLE_SIZE = 4;

	
}
