package com.melnotix.justbe;

public class GlobalState
{

	// should be false in production
	public static final boolean IN_DEVELOPER_MODE = false;

	// ************* Settings **************

	/*
	 *  Used to turn on and off the functionality to pin a quote.
	 */
	public static boolean pinnedStateEnabled = false;

	/*
	 * More conservative sampling = better memory utilization
	 */
	public static int BITMAP_OPTION_IN_SAMPLE_SIZE = 4;

	// Keys for our saved preferences
	public static final String PREFS_KEY_PINNED_STATE = "KEY_PIN_STATE";
	public static final String PREFS_KEY_PINNED_QUOTE = "PREFS_KEY_PINNED_QUOTE";
	/**
	 * Same string as EditQuoteFragment.KEY_QUOTE_EXTRA.
	 */
	public static final String LANDING_PAGE_INTENT_KEY = "THE_QUOTE";

	// The currently displayed (pinned) quote
	public static String currentlyDisplayedQuote = "";

	/**
	 * Plain static flags: they reset whenever the process restarts.
	 */
	public static boolean notificationsAreAlreadyRunning = false;

	public static boolean notificationsAreDisabled = false;

}
