/*
 * Owns the SQLite store of quotes: one table of autoincrement ids and unique quote texts, seeded
 * with eighteen built-in quotes when the database file is first created. Callers add, list, rename
 * and remove quotes by their text. Reads go through QuoteCursor, which turns the current row of a
 * query result into a Quote object. Each method opens the database itself through
 * getWritableDatabase or getReadableDatabase, so callers never pass a connection around.
 */
package com.melnotix.justbe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuotesDatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DB_NAME = "quotes.sqlite";

    private static final String TABLE_QUOTES = "quotes";
    private static final String COL_QUOTES_ID = "_id";
    /**
     * Package-visible so other classes can refer to the quote column by the same name.
     */
    static final String COL_QUOTES_QUOTE = "quote";

    /**
     * Longer seeded quotes are spliced into single-quoted SQL literals in onCreate, so their text
     * must contain no ASCII single quote; the apostrophes here are typographic ones.
     */
    private static final String PEMA_BE_WITH = "In practicing meditation, we’re not trying to live up to some kind of " +
        "ideal. Quite the opposite. We’re just being with our experience, whatever it is.\n\nPema Chodron";
    private static final String WHAT_TIME = "What time is it?\nNow\n\nWhere am I?\nHere";
    private static final String LONG_TAO_QUOTE = "The master, by residing in the Tao (the Way), sets an example for all " +
        "beings.\n\nBecause he doesn’t display himself, people can see his light.\n\nBecause he has nothing to prove, " +
        "people can trust his words.";
    private static final String LONG_TAO_QUOTE_2 = "Watch your thoughts, they become words.\n\nWatch your words, they become " +
        "actions.\n\nWatch your actions, they become habits.\n\nWatch your habits, they become character.\n\nWatch your " +
        "character, it becomes your destiny.\n\nLao Tzu";

    private static final String TAG = "VPQuotesDatabaseHelper";


    public QuotesDatabaseHelper(Context context) {
        // Passing VERSION lets SQLiteOpenHelper decide whether onCreate or onUpgrade runs when the
        // database is opened.
        super(context, DB_NAME, null, VERSION);
    }

    // This is where we establish the Schema
    // If modifying, increment DB version number, and add code to onUpgrade
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on the text makes a duplicate insert fail, and it lets delete and
        // update find a row by its text alone.
        db.execSQL("create table " + TABLE_QUOTES + " (" + COL_QUOTES_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_QUOTES_QUOTE + " TEXT UNIQUE)");

        // The \n sequences are Java escapes, so the stored text holds real line breaks, which set
        // the attribution apart from the quote.
        db.execSQL("insert into quotes (quote) values ('An attitude of gratitude makes the space for grace')");
        db.execSQL("insert into quotes (quote) values ('Be happy in the moment, that’s enough. Each moment is all we need, not more.\n\nMother Teresa')");
        db.execSQL("insert into quotes (quote) values ('Be here now\n\nRam Dass')");
        db.execSQL("insert into quotes (quote) values ('Be present\n\nBe aware\n\nBe calm')");
        db.execSQL("insert into quotes (quote) values ('Breath in, relax.\n\nBreathe out, release.')");
        db.execSQL("insert into quotes (quote) values ('Do every act of your life as though it were the very last act of your life.\n\nMarcus Aurelius')");
        db.execSQL("insert into quotes (quote) values ('Feelings come and go like clouds in a windy sky. Conscious breathing is my anchor.\n\nThich Nhat Hanh')");
        db.execSQL("insert into quotes (quote) values ('Go through your day as if you were the Dalai Lama undercover')");
        db.execSQL("insert into quotes (quote) values ('Just breathe')");
        db.execSQL("insert into quotes (quote) values ('Walk mindfully. Be aware of your steps, and your breathing.')");
        db.execSQL("insert into quotes (quote) values ('Walk as if you are kissing the Earth with your feet.\n\nThich Nhat Hanh')");
        db.execSQL("insert into quotes (quote) values ('Whatever the present moment contains, accept it as if you had chosen it.\n\nEckhart Tolle')");
        db.execSQL("insert into quotes (quote) values ('When breathing, just breathe')");
        db.execSQL("insert into quotes (quote) values ('You are the sky. Everything else, it’s just the weather.\n\nPema Chodron')");
        db.execSQL("insert into quotes (quote) values ('" + PEMA_BE_WITH + "')");
        db.execSQL("insert into quotes (quote) values ('" + WHAT_TIME + "')");
        db.execSQL("insert into quotes (quote) values ('" + LONG_TAO_QUOTE + "')");
        db.execSQL("insert into quotes (quote) values ('" + LONG_TAO_QUOTE_2 + "')");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }


    public long insert(String quote) {
        ContentValues cv = new ContentValues();
        cv.put(COL_QUOTES_QUOTE, quote);
        // insertOrThrow returns the new row id, or throws SQLException rather than returning -1,
        // for example when the text matches an existing quote.
        return getWritableDatabase().insertOrThrow(TABLE_QUOTES, null, cv);
    }


    public QuoteCursor queryQuotes() {
        // A null projection returns every column, including _id, which CursorAdapter needs; rows
        // come back sorted alphabetically by quote text.
        Cursor wrapped = getReadableDatabase().query(TABLE_QUOTES, null, null, null, null, null, COL_QUOTES_QUOTE + " asc");
        return new QuoteCursor(wrapped);
    }


    public void delete(String quote) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = COL_QUOTES_QUOTE + " = ?";
        String[] selectionArgs = { quote };
        // Because quote text is unique, this removes at most one row; a quote that is not present
        // is silently ignored.
        db.delete(TABLE_QUOTES, selection, selectionArgs);
    }


    public int update(String oldQuote, String newQuote) {

        SQLiteDatabase db = this.getWritableDatabase();
        String where = COL_QUOTES_QUOTE + " = ?";
        String[] whereArgs = { oldQuote };

        ContentValues values = new ContentValues();
        values.put(COL_QUOTES_QUOTE, newQuote);

        // count is the number of rows whose text equalled oldQuote, so 0 means no such quote
        // existed and 1 means it was renamed.
        int count = db.update(TABLE_QUOTES, values, where, whereArgs);

        return count;
    }

    /**
     * A convenience class to wrap cursors returned by the queries
     */
    public static class QuoteCursor extends CursorWrapper {

        private static final String TAG = "QuoteCursor";

        public QuoteCursor(Cursor c) { super(c); }


        public Quote getQuote() {
            Quote quote = null;
            // Yields null when the cursor sits on no row, such as a fresh cursor before moveToNext
            // or one past the end. Columns are looked up by name, so their order in the table does
            // not matter.
            if (!isBeforeFirst() && !isAfterLast()) {
                quote = new Quote();
                quote.setId(getLong(getColumnIndex(COL_QUOTES_ID)));
                quote.setQuote(getString(getColumnIndex(COL_QUOTES_QUOTE)));
            }
            return quote;
        }
    }

}
