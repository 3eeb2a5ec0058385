/*
 * Reads and writes the app's settings in default shared preferences: the notification interval in
 * minutes, the disable-notifications flag and the pinned-quote state. The interval and disable
 * keys come from string resources, while the pin keys are constants here. The pin actions also
 * mirror the state into GlobalState.pinnedStateEnabled so running code sees it without rereading
 * preferences.
 */
package com.melnotix.justbelite;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils  {
	private final static String TAG = "VPPreferencesUtils";
	
	/**
	 * Millisecond constants held as int; convertMinutesToMilliseconds multiplies by a long, so the
	 * product is computed as a long.
	 */
	public static final int ONE_MINUTE = (60 * 1000);
	public static final int ONE_HOUR = (60 * 60 * 1000);

	public static String getPrefsKeyForTimeBetweenNotifications(Context context) {
		return context.getString(R.string.prefsKeyTimeBetweenNotifications);
	}
	
	public static String getPrefsKeyForDisableNotifications(Context context) {
		return context.getString(R.string.prefsKeyDisableNotifications);
	}
	
	public static int getNotificationIntervalInMinutesFromPrefs(Context context) {
		String prefsKeyTimeBetweenNotifications = PreferencesUtils.getPrefsKeyForTimeBetweenNotifications(context);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The interval is stored as a string; a missing value reads as "60", a value that fails to
		// parse, such as "abc", also yields 60, and " 15 " yields 15 after trimming.
		String timeBetweenNotifications = sharedPrefs.getString(prefsKeyTimeBetweenNotifications, "60");
		// one hour, in minutes
		int timeInterval = 60;
		try {
			timeInterval = Integer.parseInt(timeBetweenNotifications.trim());
		} catch (NumberFormatException e) {
			// do nothing
		} catch (RuntimeException e) {
			// do nothing
		}
		return timeInterval;
	}

	public static long convertMinutesToMilliseconds(long timeInMinutes) {
		// For 60 minutes: 60,000 * 60 = 3,600,000 ms.
		return ONE_MINUTE * timeInMinutes;
	}

	public static boolean getNotificationsDisabledSetting(Context context) {
		String prefsKeyDisableNotifications = PreferencesUtils.getPrefsKeyForDisableNotifications(context);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key reads as false, so notifications are on by default.
		boolean notificationsDisabledSetting = sharedPrefs.getBoolean(prefsKeyDisableNotifications, false);
		return notificationsDisabledSetting;
	}

	private static final String KEY_PIN_STATE = "KEY_PIN_STATE";
	private static final String PREFS_KEY_PINNED_QUOTE = "PREFS_KEY_PINNED_QUOTE";

	/**
	 * Sets the in-memory flag and commits the flag and quote together, so PollingService, which
	 * rereads these preferences, sends the pinned quote from the next alarm on.
	 */
	public static void handleUserPinsQuoteAction(Context context, String quote) {

		GlobalState.pinnedStateEnabled = true;

		SharedPreferences.Editor editor = getPrefsEditor(context);
		editor.putBoolean(KEY_PIN_STATE, true);
		editor.putString(PREFS_KEY_PINNED_QUOTE, quote);
		editor.commit();

	}
	
	public static void handleUserUnpinsQuoteAction(Context context) {
		
		GlobalState.pinnedStateEnabled = false;
		
		SharedPreferences.Editor editor = getPrefsEditor(context);
		editor.putBoolean(KEY_PIN_STATE, false);
		// Removing the quote means getPinnedQuoteFromPrefs returns its fallback text until another
		// quote is pinned.
		editor.remove(PREFS_KEY_PINNED_QUOTE);
		editor.commit();
	}

	private static SharedPreferences.Editor getPrefsEditor(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		return editor;
	}


	public static String getPinnedQuoteFromPrefs(Context context) {
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The fallback text is returned only when no quote is stored, e.g. after unpinning.
		String pinnedQuote = sharedPrefs.getString(PREFS_KEY_PINNED_QUOTE, "(sorry, could not retrieve pinned quote)");
		return pinnedQuote;
	}
	
	public static boolean getPinnedStateFromPrefs(Context context) {
	
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		boolean pinnedState = sharedPrefs.getBoolean(KEY_PIN_STATE, false);
		return pinnedState;
	}

	/**
	 * Reads the same key, with the same false default, as getNotificationsDisabledSetting,
	 * resolving the key directly from the string resource.
	 */
	public static boolean getNotificationsAreDisabledSetting(
			Context context) {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		String prefsKey = context.getString(R.string.prefsKeyDisableNotifications);
		boolean notificationsDisabled = sharedPrefs.getBoolean(prefsKey, false);
		
		return notificationsDisabled;
	}
}
