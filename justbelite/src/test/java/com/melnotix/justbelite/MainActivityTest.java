/*
 * Checks a fresh MainActivity start: the app name, four drawer rows with "Current Quote" second,
 * the quotes list as the first page showing the four seeded quotes, and a scheduled reminder
 * alarm. AppState.reset clears static state first, and idling lets queued loading finish before
 * the list is counted.
 */
package com.melnotix.justbelite;

import android.app.AlarmManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void startShowsFourSectionsAndTheSeededQuotes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppState.idle();

        assertEquals("Just Be Lite", activity.getString(R.string.app_name));
        ListAdapter drawer = ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter();
        assertEquals(4, drawer.getCount());
        assertEquals("Current Quote", drawer.getItem(1));
        QuotesListFragment quotes = (QuotesListFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        // Four is the seeded count, which QuotesTest also expects.
        assertEquals(4, quotes.getListAdapter().getCount());
        assertNotNull(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }
}
