/*
 * Exercises the quotes list that MainActivity shows on start: listing order, adding, editing, the
 * five-quote limit, swipe-to-delete and the standalone QuotesListActivity. setUp resets static
 * state and builds a fresh MainActivity in main, which every helper reads. Screens the list starts
 * are only recorded by Robolectric, so openStarted takes the recorded intent and builds that
 * screen. After such a screen finishes, comeBack pauses and resumes main so the list shows the new
 * contents. typeAndTapDone fills a quote screen and taps its home button, the path by which a
 * quote is saved.
 */
package com.melnotix.justbelite;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppState.idle();
    }

    /**
     * Valid only while the list page fills content_frame, as it does after start.
     */
    private QuotesListFragment listFragment() {
        return (QuotesListFragment) main.get().getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private List<String> listed() {
        List<String> quotes = new ArrayList<>();
        for (int i = 0; i < listFragment().getListAdapter().getCount(); i++) {
            // Each adapter item is a QuoteCursor moved to that row; its getQuote builds a Quote
            // whose getQuote gives the text.
            quotes.add(((QuotesDatabaseHelper.QuoteCursor) listFragment().getListAdapter().getItem(i)).getQuote().getQuote());
        }
        return quotes;
    }

    /** Opens the screen that the list started, as the system would. */
    private <T extends SingleFragmentActivity> ActivityController<T> openStarted(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // the class check catches a different screen being opened.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private void comeBack() {
        // Pausing and resuming runs main's onResume again, where the list is expected to reload;
        // idling lets any queued load post its result.
        main.pause().resume();
        AppState.idle();
    }

    private void typeAndTapDone(SingleFragmentActivity screen, String text, boolean pin) {
        ((EditText) screen.findViewById(R.id.quoteTextArea)).setText(text);
        ((CheckBox) screen.findViewById(R.id.pinQuoteCheckBox)).setChecked(pin);
        // The action bar home item is what saves the quote and finishes these screens.
        shadowOf(screen).clickMenuItem(android.R.id.home);
    }

    @Test
    public void browseListsTheSeededQuotesAlphabetically() {
        List<String> quotes = listed();
        assertEquals(4, quotes.size());
        List<String> sorted = new ArrayList<>(quotes);
        // String sort orders by UTF-16 code, so uppercase letters come before lowercase.
        java.util.Collections.sort(sorted);
        assertEquals(sorted, quotes);
    }

    @Test
    public void addSavesPinsRejectsDuplicatesAndIgnoresBlankText() {
        shadowOf(main.get()).clickMenuItem(R.id.menu_item_new_quote);
        NewQuoteActivity screen = openStarted(NewQuoteActivity.class).get();
        // Spaces only count as blank: the screen finishes without saving and the count stays 4.
        typeAndTapDone(screen, "   ", false);
        assertTrue(screen.isFinishing());
        comeBack();
        assertEquals(4, listed().size());

        shadowOf(main.get()).clickMenuItem(R.id.menu_item_new_quote);
        screen = openStarted(NewQuoteActivity.class).get();
        // This text is one of the seeded quotes, so saving it must fail; the screen stays open
        // with a toast and keeps the typed text.
        String duplicate = "Go through your day as if you were the Dalai Lama undercover";
        typeAndTapDone(screen, duplicate, false);
        assertFalse(screen.isFinishing());
        assertEquals(main.get().getString(R.string.err_duplicate_quote), ShadowToast.getTextOfLatestToast());
        assertEquals(duplicate, ((EditText) screen.findViewById(R.id.quoteTextArea)).getText().toString());

        shadowOf(main.get()).clickMenuItem(R.id.menu_item_new_quote);
        screen = openStarted(NewQuoteActivity.class).get();
        // With the box checked the new quote is both saved and pinned.
        typeAndTapDone(screen, "Smile", true);
        assertTrue(screen.isFinishing());
        comeBack();
        assertTrue(listed().contains("Smile"));
        assertEquals("Smile", PreferencesUtils.getPinnedQuoteFromPrefs(main.get()));
    }

    @Test
    public void newQuoteIsRefusedWithTheUpgradeDialogAtFiveQuotes() {
        // Inserted directly, giving five quotes; the menu action then starts no screen and shows a
        // dialog instead.
        DatabaseManager.get(main.get()).insertQuote("Smile");
        shadowOf(main.get()).clickMenuItem(R.id.menu_item_new_quote);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back at four, the same action opens the new-quote screen, so the limit allows adding
        // only below five.
        DatabaseManager.get(main.get()).deleteQuote("Smile");
        shadowOf(main.get()).clickMenuItem(R.id.menu_item_new_quote);
        openStarted(NewQuoteActivity.class);
    }

    @Test
    public void editUpdatesTheQuoteAndItsPin() {
        ListView list = listFragment().getListView();
        // Row 0 is the alphabetically first seeded quote; the edit screen shows its full stored
        // text, author line included.
        list.performItemClick(list.getChildAt(0), 0, 0);
        EditQuoteActivity screen = openStarted(EditQuoteActivity.class).get();
        assertEquals("Be happy in the moment, that’s enough. Each moment is all we need, not more.\n\nMother Teresa",
                ((EditText) screen.findViewById(R.id.quoteTextArea)).getText().toString());
        typeAndTapDone(screen, "Be happy", true);
        assertTrue(screen.isFinishing());
        comeBack();
        // "Be happy" still sorts first after the reload, and with the box checked it becomes the
        // pin.
        assertEquals("Be happy", listed().get(0));
        assertEquals("Be happy", PreferencesUtils.getPinnedQuoteFromPrefs(main.get()));

        // The pinned quote opens with its box checked; an edit keeps the pin on the new text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen = openStarted(EditQuoteActivity.class).get();
        // Checked because the stored pin equals this quote's text.
        assertTrue(((CheckBox) screen.findViewById(R.id.pinQuoteCheckBox)).isChecked());
        typeAndTapDone(screen, "Gratitude", true);
        assertEquals("Gratitude", PreferencesUtils.getPinnedQuoteFromPrefs(main.get()));

        comeBack();
        // "Gratitude" no longer sorts first, so its row is looked up; saving it unchanged with the
        // box cleared removes the pin.
        int gratitude = listed().indexOf("Gratitude");
        list.performItemClick(list.getChildAt(gratitude), gratitude, 0);
        screen = openStarted(EditQuoteActivity.class).get();
        typeAndTapDone(screen, "Gratitude", false);
        assertFalse(PreferencesUtils.getPinnedStateFromPrefs(main.get()));
    }

    private void touch(ListView list, int action, float x, float y) {
        // Down time and event time are the same; the meta state is 0.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void swipingARowDeletesItsQuoteAndUnpinsItWhileATapOpensIt() {
        PreferencesUtils.handleUserPinsQuoteAction(main.get(), "Go through your day as if you were the Dalai Lama undercover");
        GlobalState.currentlyDisplayedQuote = "Go through your day as if you were the Dalai Lama undercover";
        ListView list = listFragment().getListView();
        // Row 3 holds the alphabetically last seeded quote, which was pinned and marked as shown
        // above.
        View row = list.getChildAt(3);
        // The row's vertical middle, so both the list and the swipe listener's hit test find this
        // row.
        float y = row.getTop() + row.getHeight() / 2f;

        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_UP, 20, y);
        // A down and up at the same point is a tap; idling for a second lets the list's delayed
        // click run and start the screen with the quote in THE_QUOTE.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Go through your day as if you were the Dalai Lama undercover", shadowOf(main.get()).getNextStartedActivity().getStringExtra("THE_QUOTE"));
        assertEquals(4, listed().size());

        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        // The first move is 40 pixels right of the down at 20 with no vertical change, which
        // starts the swipe if the touch slop is under 40.
        for (float x = 60; x < row.getWidth() - 10; x += 40) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        // The up is width minus 30 pixels from the down, more than half the row width for any row
        // wider than 60, so the row is dismissed.
        touch(list, MotionEvent.ACTION_UP, row.getWidth() - 10, y);
        assertEquals(3, listed().size());
        assertFalse(listed().contains("Go through your day as if you were the Dalai Lama undercover"));
        // Deleting the shown, pinned quote also clears the shown quote and the pin.
        assertEquals("", GlobalState.currentlyDisplayedQuote);
        assertFalse(PreferencesUtils.getPinnedStateFromPrefs(main.get()));
        // The cancel sent when the swipe began keeps the list from treating it as a tap, so no
        // screen is started.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void quotesListScreenShowsTheListAndSchedulesTheReminderUnlessDisabled() {
        shadowOf(main.get().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        QuotesListActivity screen = Robolectric.buildActivity(QuotesListActivity.class,
                new Intent(main.get(), QuotesListActivity.class)).setup().get();
        AppState.idle();
        // QuotesListActivity is a SingleFragmentActivity, so its fragment sits in
        // fragmentContainer, not content_frame.
        QuotesListFragment fragment = (QuotesListFragment) screen.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals(4, fragment.getListAdapter().getCount());
        AlarmManager alarms = screen.getSystemService(AlarmManager.class);
        assertEquals(60 * 60000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

        PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("prefsKeyDisableNotifications", true).commit();
        Robolectric.buildActivity(QuotesListActivity.class).setup();
        // The alarm from earlier starts was still scheduled, so this null expects a start with
        // notifications disabled to cancel it, not only to skip scheduling.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
