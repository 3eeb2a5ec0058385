package com.melnotix.justbe;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.swipedismiss.SwipeDismissListViewTouchListener;

public class QuotesListFragment extends ListFragment {

    private static final String TAG = "VPQuotesListFragment";

    private QuotesDatabaseHelper.QuoteCursor quoteCursor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        getActivity().setTitle(R.string.title_quotes_screen);

        // The fragment owns this cursor and closes it in onDestroy; the adapter only borrows it.
        quoteCursor = DatabaseManager.get(getActivity()).queryQuotes();
        QuoteCursorAdapter adapter = new QuoteCursorAdapter(getActivity(), quoteCursor);
        setListAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        // Closed before the adapter is cleared so no rows are read from it after the fragment
        // ends.
        quoteCursor.close();
        quoteCursor = null;
        setListAdapter(null);
        super.onDestroy();
    }


    /**
     * Delete an item when it is swiped
     *
     * @param bundle
     */
    @Override
    public void onActivityCreated(Bundle bundle) {

        super.onActivityCreated(bundle);
        ListView listView = getListView();

        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
            listView,
            new SwipeDismissListViewTouchListener.DismissCallbacks() {
                @Override
                public boolean canDismiss(int position) {
                    return true;
                }

                @Override
                public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                    // Positions come in descending order, so deleting one row leaves the lower
                    // positions still pointing at the same quotes after the requery.
                    for (int position : reverseSortedPositions) {
                        // getItem moves the shared cursor to this position and returns it, which
                        // is why getQuote reads the right row.
                        String quoteToDelete = ((QuotesDatabaseHelper.QuoteCursor)getListAdapter().getItem(position)).getQuote().getQuote();

                        // Delete this quote
                        DatabaseManager.get(getActivity()).deleteQuote(quoteToDelete);

                        // Refresh the cursor
                        refreshQuoteCursorDataSet();

                        // Handle the case where the deleted quote was the currently displayed quote
                        handleCasesWhereThisQuoteWasTheCurrentlyDisplayedQuote(quoteToDelete);
                    }
                }
            }
        );

        listView.setOnTouchListener(touchListener);

        // Setting this scroll listener is required to ensure that during ListView scrolling,
        // we don't look for swipes.
        listView.setOnScrollListener(touchListener.makeScrollListener());
    }


    private void handleCasesWhereThisQuoteWasTheCurrentlyDisplayedQuote(String quoteThatWasDeleted) {

        // Called with the text read from the row before deletion; assumes currentlyDisplayedQuote
        // is not null.
        if (GlobalState.currentlyDisplayedQuote.equals(quoteThatWasDeleted)) {
            // A pinned quote that was deleted must also be unpinned in preferences, otherwise the
            // stored pin would name a quote that no longer exists.
            if (GlobalState.pinnedStateEnabled) {
                PreferencesUtils.handleUserUnpinsQuoteAction(getActivity().getBaseContext());
                GlobalState.currentlyDisplayedQuote = "";
            }
            else {
                GlobalState.currentlyDisplayedQuote = "";
            }
        }
    }


    /**
     * Handles clicks on a quote in the list of quotes
     *
     * @param l The ListView
     * @param v The View of the item
     * @param position The position of the item being clicked in the list
     * @param id The row id of the item being clicked
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The quote text, not the row id, is passed on because the database helper edits and
        // deletes by text.
        String quote = ((QuotesDatabaseHelper.QuoteCursor) getListAdapter().getItem(position)).getQuote().getQuote();
        Log.d(TAG, quote + " was clicked");

        Intent intent = new Intent(getActivity(), EditQuoteActivity.class);
        intent.putExtra("THE_QUOTE", quote);

        startActivityForResult(intent, 0);
    }


    @Override
    public void onResume() {

        super.onResume();
        // Requeries on every return, so edits and additions made in the child activities show up
        // in the list.
        refreshQuoteCursorDataSet();
    }


    private void refreshQuoteCursorDataSet() {

        // requery is deprecated but reloads this same cursor in place, so the adapter and the
        // field stay pointed at one object.
        quoteCursor.requery();
        ((QuoteCursorAdapter)getListAdapter()).notifyDataSetChanged();
    }

    /* Inflate the options menu */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_quotes_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_item_new_quote:
                // Create a new quote
                Intent addQuoteIntent = new Intent(getActivity(), NewQuoteActivity.class);
                startActivityForResult(addQuoteIntent, 0);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * QuoteCursorAdapter is required for populating the ListView
     */
    private static class QuoteCursorAdapter extends CursorAdapter {

        /**
         * This is the same cursor the base adapter moves to each row before bindView, so reading
         * it here gives the current row.
         */
        private QuotesDatabaseHelper.QuoteCursor mQuoteCursor;

        public QuoteCursorAdapter(Context context, QuotesDatabaseHelper.QuoteCursor cursor) {
            super(context, cursor, 0);
            mQuoteCursor = cursor;
        }

        // newView method is used to inflate a new view and return it

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(R.layout.quote_item_view, parent, false);
        }

        // bindView method is used to bind all data to a given view
        // such as setting the text on a TextView
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Get the Quote for the current row
            Quote quote = mQuoteCursor.getQuote();

            // Set up the Quote
            TextView quoteTextView = (TextView) view.findViewById(R.id.the_quote);
            quoteTextView.setText(quote.getQuote());
            quoteTextView.setTextAppearance(context, R.style.listViewText);
            // Set explicitly on every bind because list row views are recycled and must not keep
            // any earlier styling.
            quoteTextView.setBackgroundColor(Color.parseColor("#ffffff"));

        }
    } // End of private class

} // End of QuotesListFragment
