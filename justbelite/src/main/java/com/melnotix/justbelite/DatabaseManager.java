package com.melnotix.justbelite;

import android.content.Context;

import java.util.ArrayList;

public class DatabaseManager {

	private static final String TAG = "VPDatabaseManager";
	private static DatabaseManager sDatabaseManager;
	private Context mAppContext;
	
	/**
	 * Static, yet replaced whenever a new manager is constructed, which happens only once through
	 * get.
	 */
	private static QuotesDatabaseHelper mHelper;

	private DatabaseManager(Context appContext) {
		mAppContext = appContext;
		mHelper = new QuotesDatabaseHelper(mAppContext);
	}

	
	/**
	 * Essentially an instance method of this singleton
	 * 
	 * @param c
	 * @return
	 */
	public static DatabaseManager get(Context c) {
		// Not synchronized; the instance is assumed to be created from the main thread only.
		if (sDatabaseManager == null) {
			
			// We use the application context to avoid leaking activities
			sDatabaseManager = new DatabaseManager(c.getApplicationContext());
		}
		return sDatabaseManager;
	}

	public QuotesDatabaseHelper.QuoteCursor queryQuotes() {
		QuotesDatabaseHelper.QuoteCursor quoteCursor = mHelper.queryQuotes();	
		return quoteCursor;
	}

	public ArrayList<String> getAllActiveQuotes() {
		ArrayList<String> quotes = new ArrayList<String>();
		
		QuotesDatabaseHelper.QuoteCursor quoteCursor = mHelper.queryQuotes();
		// Returns -1 if the cursor has no "quote" column, which would make getString fail.
		int quotesColumnIndex = quoteCursor.getColumnIndex("quote");
		quoteCursor.moveToFirst();
		// An empty result leaves the cursor after the last row at once, giving an empty list.
		while (!quoteCursor.isAfterLast()) {
			String quote = quoteCursor.getString(quotesColumnIndex);
			quotes.add(quote);
			quoteCursor.moveToNext();
		}
		quoteCursor.close();
		return quotes;
	}
	
	/**
	 * Insert a quote into the quotes table in our database.
	 * 
	 * @param inQuote
	 * @return
	 */
	public long insertQuote(String inQuote) {

		return mHelper.insert(inQuote);
	}
	
	public void deleteQuote(String toDelete) {

		mHelper.delete(toDelete);
	}


	public long updateQuote(String oldQuote, String newQuote) {
		return mHelper.update(oldQuote, newQuote);
		
	}
	
	

}
