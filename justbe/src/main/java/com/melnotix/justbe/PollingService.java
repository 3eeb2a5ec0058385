package com.melnotix.justbe;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.List;
import java.util.Random;

/**
 * This IntentService is driven by the OS-level AlarmManager. The logic resides here in onHandleIntent().
 *
 */
public class PollingService extends IntentService {
    private static final String TAG = "VPPollingService";

    private static final Random random = new Random();

    public PollingService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        sendNotification();
    }

    /**
     * Each run posts one notification with id 0, so a new quote replaces the earlier notification
     * instead of stacking up.
     */
    public void sendNotification() {
        String nextQuote = getNextQuote(getBaseContext());

        // we need to get this to the LandingPageFragment, so set it to GlobalState
        GlobalState.currentlyDisplayedQuote = nextQuote;


        Intent showFullQuoteIntent = new Intent(this, MainActivity.class);

        // MainActivity reads this extra in onCreate or onNewIntent to open the landing page with
        // this quote.
        showFullQuoteIntent.putExtra("THE_QUOTE", nextQuote);

        // we need to make the request code (first param) unique - can't just reuse zero!
        int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
        // A distinct request code keeps each notification's PendingIntent separate, so each tap
        // carries its own quote extra. The mask keeps the low 28 bits so the cast result is never
        // negative.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, uniqueInt, showFullQuoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this)
                    .setTicker(nextQuote)
                    .setSmallIcon(R.drawable.zf_med_1_9)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(nextQuote)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(0, notification);
    }

    private String getNextQuote(Context context) {
        String nextQuote;

        // if the quote was already pinned, no need to query the database, just retrieve the string from prefs
        boolean quoteIsPinned = PreferencesUtils.getPinnedStateFromPrefs(context);
        // A pinned quote always wins over a random database pick.
        if (quoteIsPinned) {
            nextQuote = PreferencesUtils.getPinnedQuoteFromPrefs(context);
        } else {
            // they haven't already pinned a quote, so just fetch a random one from the db
            nextQuote = getRandomQuote();
        }
        return nextQuote;
    }

    private String getRandomQuote() {
        List<String> allQuotes = DatabaseManager.get(this).getAllActiveQuotes();

        int nQuotes = allQuotes.size();

        // An empty list would make nextInt(0) throw, so a placeholder string is returned instead.
        if (nQuotes == 0) {
            return "(no quotes)";
        }

        return allQuotes.get(random.nextInt(nQuotes));
    }

}
