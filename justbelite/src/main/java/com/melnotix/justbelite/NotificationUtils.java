/*
 * Schedules and cancels the repeating alarm that starts PollingService, building the PendingIntent
 * identically each time so that cancelling matches the scheduled alarm. turnOnNotifications reads
 * the interval from preferences, while startBackgroundNotifications takes it from its caller.
 */
package com.melnotix.justbelite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationUtils {
	private final static String TAG = "VPNotificationUtils";

	public static void startBackgroundNotifications(Context context, AlarmManager alarmManager, long notificationTimeIntervalInMillis) {

		// RTC alarms do not wake a sleeping device; the first run comes one full interval from
		// now, e.g. 60 minutes gives now plus 3,600,000 ms, and scheduling again with the same
		// PendingIntent replaces the earlier alarm.
		PendingIntent pendingIntent = getPendingIntent(context);						
	      
		//setRepeating(int type, long startTime, long intervalTime, PendingIntent operation)
		//
		alarmManager.setRepeating(
				AlarmManager.RTC, 
				System.currentTimeMillis() + notificationTimeIntervalInMillis, 
				notificationTimeIntervalInMillis, pendingIntent);
	}

	public static void turnOnNotifications(Context context) {
		long notificationTimeIntervalInMinutes = PreferencesUtils.getNotificationIntervalInMinutesFromPrefs(context);
		long notificationTimeIntervalInMillis = PreferencesUtils.convertMinutesToMilliseconds(notificationTimeIntervalInMinutes);
		startBackgroundNotifications(context, getAlarmManager(context), notificationTimeIntervalInMillis);
	}

	public static void turnOffNotifications(Context context) {
		PendingIntent pi = getPendingIntent(context);
		if (pi != null) {
			AlarmManager alarmManager = getAlarmManager(context);
			alarmManager.cancel(pi);
			// Cancelling the PendingIntent as well as the alarm means the next getPendingIntent
			// call creates a fresh one.
			pi.cancel();
		}
	}

	private static PendingIntent getPendingIntent(Context context) {
		Intent i = new Intent(context, PollingService.class);
		// Request code 0 and no flags yield the same PendingIntent on every call, which lets
		// turnOffNotifications cancel the alarm set by startBackgroundNotifications.
		PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
		return pi;
	}

	private static AlarmManager getAlarmManager(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		return alarmManager;
	}
	

}
