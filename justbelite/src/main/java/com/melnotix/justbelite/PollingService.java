package com.melnotix.justbelite;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.List;
import java.util.Random;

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
	
	
	public void sendNotification() {

		String nextQuote = getNextQuote(this.getBaseContext());

		// Set from the service so that opening the landing page later shows the quote last sent.
		GlobalState.currentlyDisplayedQuote = nextQuote;
		Intent showFullQuoteIntent = new Intent(this, MainActivity.class);
		showFullQuoteIntent.putExtra("THE_QUOTE", nextQuote);

		// Each notification gets its own request code so that its PendingIntent
		// keeps its own quote instead of sharing the extras of another one.
		//
		int uniqueInt = (int) (System.currentTimeMillis() & 0xFFFFFFFL);

		// Click on a notification and this gets invoked:
		PendingIntent pi = PendingIntent.getActivity(this, uniqueInt, showFullQuoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = 
				new NotificationCompat.Builder(this)
				        .setTicker(nextQuote)
						.setSmallIcon(R.drawable.zf_med_1_9)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(nextQuote)
						.setContentIntent(pi)
						.setAutoCancel(true)
						.build();

		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		// The same notification id is always used, so a new notification replaces the previous one.
		//  
		notificationManager.notify(0, notification);

	}

	private String getNextQuote(Context context) {
		String nextQuote;
		// A pinned quote always wins over a random one.
		if (PreferencesUtils.getPinnedStateFromPrefs(context)) {
			nextQuote = PreferencesUtils.getPinnedQuoteFromPrefs(context);
		} 
		else {
			nextQuote = getRandomQuote();
		}
		
		return nextQuote;
	}

	private String getRandomQuote() {
		
		List<String> allQuotes = DatabaseManager.get(this).getAllActiveQuotes();
		final int nQuotes = allQuotes.size();
		
		// Shown when the database holds no active quotes; nextInt would throw on zero.
		String output = "(no quotes)";
		if (nQuotes != 0) {
			output = allQuotes.get(random.nextInt(nQuotes));
		}

		return output;
	}
}
