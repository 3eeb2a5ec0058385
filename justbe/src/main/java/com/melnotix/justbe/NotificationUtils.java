/*
 * Schedules, restarts and cancels a repeating alarm that starts PollingService. Every method
 * builds the same service PendingIntent, so a cancel matches the alarm set earlier.
 */
package com.melnotix.justbe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationUtils {

    private static final String TAG = "VPNotificationUtils";

    public static void startBackgroundNotifications(Context context, AlarmManager alarmManager, long notificationTimeIntervalInMillis) {
        PendingIntent pendingIntent = getPendingIntent(context);
        // RTC does not wake the device. The first alarm fires one interval from now, for example
        // 60 minutes gives 3,600,000 ms, so the first one comes an hour later.
        alarmManager.setRepeating(AlarmManager.RTC,
                                  System.currentTimeMillis() + notificationTimeIntervalInMillis,
                                  notificationTimeIntervalInMillis,
                                  pendingIntent);
    }

    public static void turnOnNotifications(Context context) {
        // Unparseable or missing preference values fall back to 60 minutes.
        long notificationTimeIntervalInMinutes = PreferencesUtils.getNotificationIntervalInMinutesFromPrefs(context);
        long notificationTimeIntervalInMillis = PreferencesUtils.convertMinutesToMilliseconds(notificationTimeIntervalInMinutes);
        startBackgroundNotifications(context, getAlarmManager(context), notificationTimeIntervalInMillis);
    }

    public static void turnOffNotifications(Context context) {
        PendingIntent pi = getPendingIntent(context);
        if (pi!= null) {
            AlarmManager alarmManager = getAlarmManager(context);
            alarmManager.cancel(pi);
            // Cancelling the PendingIntent as well as the alarm drops the system's stored copy.
            pi.cancel();
        }
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent i = new Intent(context, PollingService.class);
        // Request code 0 and an identical Intent make each call yield a matching PendingIntent.
        return PendingIntent.getService(context, 0, i, 0);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
