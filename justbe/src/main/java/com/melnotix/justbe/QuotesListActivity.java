/*
 * Reads the pinned and notification preferences into GlobalState when created, then schedules
 * repeating background notifications through AlarmManager unless the user turned them off. The
 * list itself is supplied by createFragment as a QuotesListFragment.
 */
package com.melnotix.justbe;

import android.app.AlarmManager;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Hosts the list of quotes and starts background notifications.
 */
public class QuotesListActivity extends SingleFragmentActivity {
    /**
     * Milliseconds per minute; for example, an interval preference of 15 becomes 15 × 60000 =
     * 900000 ms.
     */
    private static final int ONE_MINUTE = 60000;
    public static final int TESTING_INTERVAL = 20000;

    private static final String TAG = "VPQuotesListActivity";

    @Override
    protected Fragment createFragment() {
        return new QuotesListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Help GlobalState keep track of the setting of the pinned preference
        GlobalState.pinnedStateEnabled = PreferencesUtils.getPinnedStateFromPrefs(getBaseContext());

        int notificationTimeIntervalInMinutes = PreferencesUtils.getNotificationIntervalInMinutesFromPrefs(getBaseContext());
        long notificationTimeIntervalInMillis = ONE_MINUTE * notificationTimeIntervalInMinutes;

        // Start background notifications unless they are disabled
        GlobalState.notificationsAreDisabled = PreferencesUtils.getNotificationsAreDisabledSetting(getBaseContext());
        // AlarmManager is fetched and notifications are scheduled only in this branch; when
        // notifications are disabled, nothing is scheduled here.
        if (!GlobalState.notificationsAreDisabled) {
            AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            NotificationUtils.startBackgroundNotifications(this, alarmMgr, notificationTimeIntervalInMillis);
            GlobalState.notificationsAreDisabled = false;
        }
    }

}
