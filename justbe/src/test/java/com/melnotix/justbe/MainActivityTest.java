/*
 * Checks a fresh start of MainActivity. The drawer has 5 rows, the second of which is "Images".
 * The quotes list shows 18 seeded quotes, and the files folder holds 10 copied starter files. A
 * repeating alarm is scheduled to start PollingService every 60 × 60000 = 3,600,000 ms, and "60"
 * is written as the stored interval.
 */
package com.melnotix.justbe;

import android.app.AlarmManager;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void startShowsDrawerQuotesImagesAndSchedulesTheReminder() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppState.idle();

        ListAdapter drawer = ((android.widget.ListView) activity.findViewById(R.id.left_drawer)).getAdapter();
        assertEquals(5, drawer.getCount());
        assertEquals("Images", drawer.getItem(1));
        QuotesListFragment quotes = (QuotesListFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(18, quotes.getListAdapter().getCount());
        // Counts every file in the folder, so any additional file written there on start would
        // change the result.
        assertEquals(10, activity.getFilesDir().list().length);

        ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(60 * 60000L, alarm.getIntervalMs());
        assertEquals(PollingService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("60", PreferenceManager.getDefaultSharedPreferences(activity).getString("prefsKeyTimeBetweenNotifications", null));
    }
}
