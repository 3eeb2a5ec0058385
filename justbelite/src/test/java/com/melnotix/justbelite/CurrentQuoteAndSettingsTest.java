/*
 * Drives MainActivity under Robolectric through its drawer to check the current-quote page, the
 * pin and unpin menu items, the reminder notification and what its tap opens, the settings page
 * and the about page. Each test starts from AppState.reset and calls AppState.idle after any step
 * that queues main-looper work, so fragment commits and loads have finished before anything is
 * read. Pins go through PreferencesUtils into shared preferences, which last for the whole test,
 * so a second setupActivity in the same test sees them. fireReminder chains the scheduled alarm,
 * the service it starts and the notification manager.
 */
package com.melnotix.justbelite;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrentQuoteAndSettingsTest {

    /**
     * Row positions in the left drawer, in the adapter order that MainActivityTest checks
     * ("Current Quote" at 1); row 0 is not selected here.
     */
    private static final int CURRENT_QUOTE = 1, SETTINGS = 2, ABOUT = 3;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so each test sees a new DatabaseManager and the
        // default GlobalState flags.
        AppState.reset();
    }

    private static Fragment select(MainActivity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // getChildAt(position) needs every drawer row laid out, which setup has done; the id
        // argument is passed as the position.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        // The drawer's fragment change is committed without commitNow, so idling is needed before
        // findFragmentById returns the new page.
        AppState.idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String shownQuote(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.put_quote_here)).getText().toString();
    }

    private static ShadowAlarmManager alarms(MainActivity activity) {
        return shadowOf(activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void currentQuotePageShowsThePinnedQuoteTrimmedOrTheNoQuoteText() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppState.idle();
        select(activity, CURRENT_QUOTE);
        // After reset nothing is shown or pinned, so the page expects the no-quote string with a
        // trailing newline, and both pin and unpin items are hidden.
        assertEquals(activity.getString(R.string.landing_page_no_current_quote) + "\n", shownQuote(activity));
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(R.id.menuItemPinQuote).isVisible());
        assertFalse(menu.findItem(R.id.menuItemUnpinQuote).isVisible());

        // Each line ends in spaces; the page is expected to trim every line and end the text with
        // one newline, giving "Be calm\nBe kind\n".
        PreferencesUtils.handleUserPinsQuoteAction(activity, "Be calm   \nBe kind ");
        activity = Robolectric.setupActivity(MainActivity.class);
        AppState.idle();
        select(activity, CURRENT_QUOTE);
        assertEquals("Be calm\nBe kind\n", shownQuote(activity));
        assertEquals(42f, ((TextView) activity.findViewById(R.id.put_quote_here)).getTextSize(), 0.01f);
        assertNull(((ImageView) activity.findViewById(R.id.landingPageBGImage)).getDrawable());

        LandingPageFragment noQuote = new LandingPageFragment();
        noQuote.setArguments(new Bundle());
        // commitNow runs the replace at once; an empty arguments bundle is expected to show only
        // "\n", not even the no-quote string.
        activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, noQuote).commitNow();
        AppState.idle();
        assertEquals("\n", shownQuote(activity));
    }

    @Test
    public void pinStoresTheShownQuoteAndUnpinRemovesIt() {
        // Set before start so the pin action has a shown quote to store.
        GlobalState.currentlyDisplayedQuote = "Just breathe";
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppState.idle();
        select(activity, CURRENT_QUOTE);
        // Fetched once; later checks re-read the visibility of items in this same Menu, so the
        // activity is expected to update it in place.
        Menu menu = shadowOf(activity).getOptionsMenu();

        shadowOf(activity).clickMenuItem(R.id.menuItemPinQuote);
        assertEquals("Just breathe", PreferencesUtils.getPinnedQuoteFromPrefs(activity));
        assertTrue(GlobalState.pinnedStateEnabled);
        assertTrue(menu.findItem(R.id.menuItemUnpinQuote).isVisible());
        assertFalse(menu.findItem(R.id.menuItemPinQuote).isVisible());

        shadowOf(activity).clickMenuItem(R.id.menuItemUnpinQuote);
        // Unpinning is checked through the pinned flag, not through the stored text.
        assertFalse(PreferencesUtils.getPinnedStateFromPrefs(activity));
        assertTrue(menu.findItem(R.id.menuItemPinQuote).isVisible());
    }

    /** Fires the reminder alarm, runs the service it starts and returns the posted notification. */
    private static Notification fireReminder(MainActivity activity) throws Exception {
        // peek leaves the repeating alarm scheduled, so every call fires the same alarm again.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(activity).peekNextScheduledAlarm();
        // Robolectric records the service start instead of running it; the test then builds
        // PollingService and calls onHandleIntent directly on the test thread.
        alarm.operation.send();
        Intent serviceIntent = shadowOf(activity.getApplication()).getNextStartedService();
        PollingService service = Robolectric.buildService(PollingService.class, serviceIntent).create().get();
        service.onHandleIntent(serviceIntent);
        Notification[] posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().toArray(new Notification[0]);
        // The last notification in the list is taken as the one just posted.
        return posted[posted.length - 1];
    }

    private static String notifiedQuote(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void reminderCarriesThePinnedOrARandomQuoteAndItsTapOpensTheCurrentQuotePage() throws Exception {
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = running.get();
        AppState.idle();
        // With no pin the text is random, so it is checked only for membership in the active
        // quotes.
        assertTrue(DatabaseManager.get(activity).getAllActiveQuotes().contains(notifiedQuote(fireReminder(activity))));

        PreferencesUtils.handleUserPinsQuoteAction(activity, "Just breathe");
        Notification notification = fireReminder(activity);
        assertEquals("Just breathe", notifiedQuote(notification));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap intent goes to the running activity through newIntent, which is expected to
        // switch it to the current-quote page showing the pinned text.
        running.newIntent(tap);
        AppState.idle();
        assertEquals("Just breathe\n", shownQuote(activity));

        PreferencesUtils.handleUserUnpinsQuoteAction(activity);
        for (String quote : DatabaseManager.get(activity).getAllActiveQuotes()) {
            DatabaseManager.get(activity).deleteQuote(quote);
        }
        tap = shadowOf(fireReminder(activity).contentIntent).getSavedIntent();
        // With the pin gone and every active quote deleted, the reminder still posts; its tap now
        // cold-starts a new activity, which is expected to show "(no quotes)".
        MainActivity started = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        AppState.idle();
        assertEquals("(no quotes)\n", shownQuote(started));
    }

    @Test
    public void settingsDisableAndEnableTheReminderAndStoreTheInterval() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppState.idle();
        PreferenceFragment settings = (PreferenceFragment) select(activity, SETTINGS);
        assertEquals(2, settings.getPreferenceScreen().getPreferenceCount());
        ListView rows = (ListView) settings.getView().findViewById(android.R.id.list);

        // Row 1 is the disable switch; clicking a checkbox row toggles it and runs the change
        // listener in PreferencesFragment, which cancels the alarm.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(PreferencesUtils.getNotificationsAreDisabledSetting(activity));
        assertTrue(alarms(activity).getScheduledAlarms().isEmpty());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertFalse(GlobalState.notificationsAreDisabled);
        // Enabling again reschedules at the default interval: 60 minutes times 60000 ms is
        // 3,600,000 ms.
        assertEquals(60 * 60000L, alarms(activity).getNextScheduledAlarm().getIntervalMs());

        // A new interval is used at the next start; one that is no number falls back to 60.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("prefsKeyTimeBetweenNotifications", "15").commit();
        Robolectric.setupActivity(MainActivity.class);
        // The alarm is read through the first activity; "15" gives 15 × 60000 = 900,000 ms.
        assertEquals(15 * 60000L, alarms(activity).getNextScheduledAlarm().getIntervalMs());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("prefsKeyTimeBetweenNotifications", "soon").commit();
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(60 * 60000L, alarms(activity).getNextScheduledAlarm().getIntervalMs());
        // A value that is no number falls back to 60 and is also written back to preferences as
        // "60".
        assertEquals("60", PreferenceManager.getDefaultSharedPreferences(activity).getString("prefsKeyTimeBetweenNotifications", null));
    }

    @Test
    public void aboutShowsTheAboutText() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppState.idle();
        Fragment about = select(activity, ABOUT);
        // The about fragment's root view is itself a TextView.
        assertEquals(activity.getString(R.string.about_text), ((TextView) about.getView()).getText().toString());
    }
}
