package com.melnotix.justbe;

import android.content.Context;

import java.util.ArrayList;

/**
 * Functions for use by our application and activities.
 * <p/>
 * manages database quote table
 */
public class DatabaseManager {
	private static final String TAG = "VPDatabaseManager";

	/** the single instance of this manager */
	private static DatabaseManager sDatabaseManager;

	/** used to refer to activities context */
	private Context mAppContext;

	/**
	 * Static but assigned in the constructor, so it is set only after the first get call has
	 * created the instance.
	 */
	private static QuotesDatabaseHelper mHelper;

	/**
	 * Private constructor; use {@link #get(Context)} to obtain the instance.
	 * 
	 * @param appContext
	 */
	private DatabaseManager(Context appContext) {
		mAppContext = appContext;
		mHelper = new QuotesDatabaseHelper(mAppContext);
	}

	/**
	 * Returns the single instance of DatabaseManager
	 * 
	 * @param c
	 *            A context.
	 * @return Returns the singleton instance for the DatabaseManager.
	 */
	public static DatabaseManager get(Context c) {
		// Not synchronized, so two threads calling this at the same time on first use could each
		// build an instance.
		if (sDatabaseManager == null) {
			// Must use the application context since the instance of DatabaseManager lives so long.
			// If you use the context of an activity, then that activity cannot be garbage collected
			// until the context of the app is destroyed
			sDatabaseManager = new DatabaseManager(c.getApplicationContext());
		}
		return sDatabaseManager;
	}

	/**
	 * Returns a QuoteCursor of all the quotes.
	 * 
	 * @return Returns a QuoteCursor.
	 */
	public QuotesDatabaseHelper.QuoteCursor queryQuotes() {
		return mHelper.queryQuotes();
	}

	/**
	 * Gets a fresh copy of the quotes in the DB and stores in an ArrayList
	 * 
	 * @return ArrayList of quotes
	 */
	public ArrayList<String> getAllActiveQuotes() {
		ArrayList<String> quotes = new ArrayList<String>();

		QuotesDatabaseHelper.QuoteCursor quoteCursor = mHelper.queryQuotes();
		// Column named "quote"; if the cursor lacks it, the index is -1 and getString below fails.
		int quotesColumn = quoteCursor.getColumnIndex("quote");
		// Begin at first row
		quoteCursor.moveToFirst();

		// Read the results
		while (!quoteCursor.isAfterLast()) {
			String quote = quoteCursor.getString(quotesColumn);
			quotes.add(quote);

			quoteCursor.moveToNext();
		}

		quoteCursor.close();
		return quotes;
	}

	/**
	 * Insert quote into database
	 * 
	 * @param q
	 * @return
	 */
	public long insertQuote(String q) {
		return mHelper.insert(q);
	}

	/**
	 * Delete quote from database table quotes
	 * 
	 * @param q the quote/note to be deleted
	 */
	public void deleteQuote(String q) {
		mHelper.delete(q);
	}

	/**
	 * Updates quote in database table quotes
	 * 
	 * @param oldQuote String to search for
	 * @param newQuote String to replace with
	 * @return
	 */
	public long updateQuote(String oldQuote, String newQuote) {
		return mHelper.update(oldQuote, newQuote);
	}

}
