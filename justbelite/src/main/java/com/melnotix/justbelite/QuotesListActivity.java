/*
 * Hosts QuotesListFragment and, on creation, copies the pinned flag and notification settings from
 * preferences into GlobalState. When notifications are not disabled, it asks NotificationUtils to
 * schedule background notifications through the AlarmManager. The interval is the saved number of
 * minutes converted to milliseconds.
 */
package com.melnotix.justbelite;

import android.app.AlarmManager;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public class QuotesListActivity extends SingleFragmentActivity {

  private static final int    ONE_MINUTE          = 60 * 1000;
  public static final int     TESTING_INTERVAL    = 20 * 1000;  // 20 seconds
  private static final String TAG                 = "VPQuotesListActivity";


  @Override
  protected Fragment createFragment() {
    return new QuotesListFragment();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // GlobalState is filled here so the fragment and other screens can read the pinned flag
    // without going back to preferences.
    GlobalState.pinnedStateEnabled = PreferencesUtils.getPinnedStateFromPrefs(getBaseContext());

    int notificationTimeIntervalInMinutes = PreferencesUtils.getNotificationIntervalInMinutesFromPrefs(getBaseContext());
    // The product is computed in int and then widened; for example, 15 minutes gives 15 × 60000 =
    // 900000 ms.
    long notificationTimeIntervalInMillis = ONE_MINUTE * notificationTimeIntervalInMinutes;
    GlobalState.notificationsAreDisabled = PreferencesUtils.getNotificationsAreDisabledSetting(getBaseContext());
    // The schedule is started on every creation of this activity while notifications are enabled,
    // using the interval read just above.
    if (!GlobalState.notificationsAreDisabled) {
      AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
      NotificationUtils.startBackgroundNotifications(this, alarmMgr, notificationTimeIntervalInMillis);
      GlobalState.notificationsAreDisabled = false;
    }
  }

}
