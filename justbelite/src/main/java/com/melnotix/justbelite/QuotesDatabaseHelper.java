/*
 * Stores quote texts in a SQLite table whose quote column is unique, and seeds four default quotes
 * when the database file is first created. insert, delete and update find rows by the quote text
 * itself rather than by id. Because of the UNIQUE constraint, each text matches at most one row.
 * queryQuotes returns every row sorted by text, wrapped in a QuoteCursor whose getQuote turns the
 * current row into a Quote object.
 */
package com.melnotix.justbelite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuotesDatabaseHelper extends SQLiteOpenHelper {

  private static final String TAG              = "VPQuotesDatabaseHelper";

  private static final String DB_NAME          = "quotes.sqlite";
  /**
   * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade for databases
   * created at an older version.
   */
  private static final int    VERSION          = 1;

  private static final String TABLE_QUOTES     = "quotes";
  private static final String COL_QUOTES_ID    = "_id";

  /**
   * Package-visible so callers can name the column; it must match the literal column name "quote"
   * in the create statement and insert snippet.
   */
  static final String COL_QUOTES_QUOTE = "quote";

  private static final String LONG_TAO_QUOTE = "The master, by residing in the Tao (the Way), sets an example for all beings.\n\nBecause he doesn’t display himself, people can see his light.\n\nBecause he has nothing to prove, people can trust his words.";

  private static final String PEMA_BE_WITH = "In practicing meditation, we’re not trying to live up to some kind of ideal. Quite the opposite. We’re just being with our experience, whatever it is.\n\nPema Chodron";

  private static final String WHAT_TIME = "What time is it?\nNow\n\nWhere am I?\nHere";

  private static final String LONG_TAO_QUOTE_2 = "Watch your thoughts, they become words.\n\nWatch your words, they become actions.\n\nWatch your actions, they become habits.\n\nWatch your habits, they become character.\n\nWatch your character, it becomes your destiny.\n\nLao Tzu";

  public QuotesDatabaseHelper(Context context) {
    super(context, DB_NAME, null, VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // UNIQUE makes a second row with the same text fail, and AUTOINCREMENT keeps ids of deleted
    // rows from being handed out again.
    String createTableSql = "create table " + TABLE_QUOTES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, quote TEXT UNIQUE)";
    db.execSQL(createTableSql);

    // Default quotes
    String insertSqlSnip = "insert into " + TABLE_QUOTES + " (quote) values ";
    // The apostrophes in these literals are typographic (’) rather than ASCII, so they do not end
    // the single-quoted SQL string; the \n escapes store real line breaks.
    db.execSQL(insertSqlSnip + "('Be happy in the moment, that’s enough. Each moment is all we need, not more.\n\nMother Teresa')");
    db.execSQL(insertSqlSnip + "('Do every act of your life as though it were the very last act of your life.\n\nMarcus Aurelius')");
    db.execSQL(insertSqlSnip + "('Feelings come and go like clouds in a windy sky. Conscious breathing is my anchor.\n\nThich Nhat Hanh')");
    db.execSQL(insertSqlSnip + "('Go through your day as if you were the Dalai Lama undercover')");
  }


  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }


  public long insert(String quote) {
    ContentValues cv = new ContentValues();
    cv.put(COL_QUOTES_QUOTE, quote);
    // Returns the new row id; a duplicate text violates the UNIQUE constraint, and insertOrThrow
    // raises an SQLException instead of returning -1.
    return getWritableDatabase().insertOrThrow(TABLE_QUOTES, null, cv);
  }


  /**
   * Sorting uses SQLite's default binary collation, so capitalised texts come before lowercase
   * ones, e.g. "Watch…" before "be…".
   */
  public QuoteCursor queryQuotes() {
    // Equivalent to "select * from quotes order by ..."
    Cursor wrapped = getReadableDatabase().query(TABLE_QUOTES, // table
        null, // select columns (null selects all)
        null, // where clause
        null, // where args
        null, // groupby
        null, // having
        COL_QUOTES_QUOTE + " asc"); // order by
    return new QuoteCursor(wrapped);
  }


  public void delete(String quote) {
    // Bound as an argument, so apostrophes in the text need no escaping; a text with no matching
    // row deletes nothing.
    getWritableDatabase().delete(TABLE_QUOTES, COL_QUOTES_QUOTE + " = ?", new String[] { quote });
  }


  public int update(String oldQuote, String newQuote) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(COL_QUOTES_QUOTE, newQuote);
    // Returns the number of rows changed: 1 when oldQuote exists, 0 when it does not. If newQuote
    // equals another stored text, the UNIQUE constraint makes the call throw.
    int rv = getWritableDatabase().update(TABLE_QUOTES,
        contentValues, COL_QUOTES_QUOTE + " = ?", new String[] { oldQuote });
    return rv;
  }

  // /////////////////////////////////////////////

  /**
   * A convenience class to wrap a cursor that returns rows from the "quotes"
   * table. The {@link #getQuote()} method will give you a Quote instance
   * representing the current row.
   */
  public static class QuoteCursor extends CursorWrapper {

    private static final String TAG = "QuoteCursor";

    public QuoteCursor(Cursor c) {
      super(c);
    }

    /**
     * Returns a Quote object configured for the current row, or null if the
     * current row is invalid.
     */
    public Quote getQuote() {
      // Guards reads when the cursor sits outside the result rows, e.g. on an empty table before
      // moveToFirst.
      if (isBeforeFirst() || isAfterLast()) {
        return null;
      }
      Quote q = new Quote();
      // queryQuotes selects all columns, so both _id and quote are present and getColumnIndex does
      // not return -1 here.
      long quoteId = getLong(getColumnIndex(COL_QUOTES_ID));
      q.setId(quoteId);
      q.setQuote(getString(getColumnIndex(COL_QUOTES_QUOTE)));
      return q;
    }
  }

}
