package com.melnotix.justbe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {
    private static final String TAG = "VPPreferencesUtils";

    public static final int ONE_HOUR = 60 * 60 * 1000;
    public static final int ONE_MINUTE = 60 * 1000;

    public static int getNotificationIntervalInMinutesFromPrefs(Context context) {
        String prefsKeyTimeBetweenNotifications = getPrefsKeyForTimeBetweenNotifications(context);
        // A missing key reads as "60", so with nothing stored the interval is 60 minutes.
        String timeBetweenNotifications = PreferenceManager.getDefaultSharedPreferences(context).getString(prefsKeyTimeBetweenNotifications, "60");

        int timeInterval = 60; // this default is in minutes (and will be converted to milliseconds in the calling method)
        try {
            // The value is trimmed first, so " 30 " parses to 30; anything that cannot be parsed
            // keeps 60.
            timeInterval = Integer.parseInt(timeBetweenNotifications.trim());
        } catch (NumberFormatException e) {
            // ignore this, as we still have the default set
            // open to any input here, just try to parse it to an int
        } catch (RuntimeException e) {
            /* Any other runtime exception while parsing also leaves the default in place */
        }

        return timeInterval;
    }

    public static String getPrefsKeyForTimeBetweenNotifications(Context context) {
        return context.getString(R.string.prefsKeyTimeBetweenNotifications);
    }

    public static String getPrefsKeyForDisableNotifications(Context context) {
        return context.getString(R.string.prefsKeyDisableNotifications);
    }

    /**
     * Takes and returns long so large values don't overflow int, e.g. 60 minutes gives 3,600,000
     * ms.
     */
    public static long convertMinutesToMilliseconds(long timeInMinutes) {
        return timeInMinutes * ONE_MINUTE;
    }

    public static boolean getNotificationsDisabledSetting(Context context) {
        String prefsKeyDisableNotifications = getPrefsKeyForDisableNotifications(context);
        boolean notificationsDisabledSetting = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefsKeyDisableNotifications, false);

        return notificationsDisabledSetting;
    }

    public static void handleUserPinsQuoteAction(Context context, String quote) {
        GlobalState.pinnedStateEnabled = true;

        SharedPreferences.Editor editor = getPrefsEditor(context);

        // the pin action requires both that we set `KEY_PIN_STATE` to `true`,
        // and to store its value, which is the quote passed in.
        editor.putBoolean("KEY_PIN_STATE", true);
        editor.putString("PREFS_KEY_PINNED_QUOTE", quote);
        editor.commit();

    }

    public static void handleUserUnpinsQuoteAction(Context context) {
        GlobalState.pinnedStateEnabled = false;

        SharedPreferences.Editor editor = getPrefsEditor(context);

        // the unpin action sets `KEY_PIN_STATE` to `false`,
        // and removes the stored pinned quote.
        editor.putBoolean("KEY_PIN_STATE", false);
        // Removing the quote means a later read without a pin gets the "could not retrieve"
        // default string.
        editor.remove("PREFS_KEY_PINNED_QUOTE");
        editor.commit();
    }

    private static SharedPreferences.Editor getPrefsEditor(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.edit();
    }

    public static String getPinnedQuoteFromPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PREFS_KEY_PINNED_QUOTE", "(sorry, could not retrieve pinned quote)");
    }

    public static boolean getPinnedStateFromPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_PIN_STATE", false);
    }

    /**
     * Reads the same key and default as getNotificationsDisabledSetting, so both always give the
     * same result.
     */
    public static boolean getNotificationsAreDisabledSetting(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notificationsAreDisabled = sharedPreferences.getBoolean(context.getString(R.string.prefsKeyDisableNotifications), false);
        return notificationsAreDisabled;
    }
}
