/*
 * Lists every stored quote through one QuoteCursor that is opened in onCreate, shared with the
 * adapter, and closed in onDestroy. Swiping a row deletes that quote through DatabaseManager and
 * requeries the cursor. If the deleted quote was the one currently shown, GlobalState is cleared,
 * unpinning first when pinned mode is on. Tapping a row opens EditQuoteActivity with the text. The
 * menu's new-quote item opens NewQuoteActivity only while fewer than five quotes exist. onResume
 * requeries, so changes made in those activities appear on return.
 */
package com.melnotix.justbelite;

import android.app.AlertDialog;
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
import android.webkit.WebView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.example.android.swipedismiss.SwipeDismissListViewTouchListener;
import com.melnotix.justbelite.QuotesDatabaseHelper.QuoteCursor;

public class QuotesListFragment extends ListFragment {

  private static final String          TAG         = "VPQuotesListFragment";
  /**
   * The same object is held by the adapter; refreshing requeries it in place, so the adapter never
   * needs a new cursor.
   */
  private QuotesDatabaseHelper.QuoteCursor quoteCursor;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);  // Allows the fragment to access the top menu bar
    getActivity().setTitle(R.string.title_quotes_screen);
    // The cursor must exist before the adapter is built, because the adapter reads rows from this
    // same instance.
    quoteCursor = DatabaseManager.get(getActivity())
        .queryQuotes();
    QuoteCursorAdapter adapter = new QuoteCursorAdapter(getActivity(), quoteCursor);
    setListAdapter(adapter);
  }


  @Override
  public void onDestroy() {
    // Closing releases the query; detaching the adapter afterwards stops the list from touching
    // the closed cursor.
    quoteCursor.close();
    quoteCursor = null;
    setListAdapter(null);
    super.onDestroy();
  }


  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);

    // The list view exists only once the fragment's view is created, which is why the swipe setup
    // lives here rather than in onCreate.
    ListView listView = getListView();

    SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(listView,
        new SwipeDismissListViewTouchListener.DismissCallbacks() {
      @Override
      public boolean canDismiss(int position) {
        // Every row may be swiped away; there is no protected quote.
        return true;
      }

      @Override
      public void onDismiss(ListView listView, int[] reverseSortedPositions) {
        // Positions arrive highest first, so deleting one row and requerying leaves the lower
        // positions still pointing at the same rows.
        for (int position : reverseSortedPositions) {
          // CursorAdapter.getItem moves the shared cursor to that position and returns it, so
          // getQuote reads that row.
          QuoteCursor qc = (QuoteCursor) QuotesListFragment.this.getListAdapter().getItem(position);
          String quoteToDelete = qc.getQuote().getQuote();
          DatabaseManager.get(getActivity())
              .deleteQuote(quoteToDelete);
          // The cursor is requeried before the next loop pass, so the next getItem sees the
          // shortened result set.
          refreshQuoteCursorDataSet();
          handleCasesWhereThisQuoteWasTheCurrentlyDisplayedQuote(quoteToDelete);
        }
      }
    });
    listView.setOnTouchListener(touchListener);
    // Setting this scroll listener is required to ensure that during ListView scrolling,
    // we don't look for swipes.
    listView.setOnScrollListener(touchListener.makeScrollListener());
  }


  private void handleCasesWhereThisQuoteWasTheCurrentlyDisplayedQuote(String quoteThatWasDeleted) {
    // Compares exact text and needs currentlyDisplayedQuote to be non-null; an empty string is the
    // value used for no quote shown.
    if (GlobalState.currentlyDisplayedQuote.equals(quoteThatWasDeleted)) {
      // The deleted quote is the one currently shown; clear it, and unpin it first if pinned
      if (GlobalState.pinnedStateEnabled) {
        // The pinned state is cleared in preferences before the displayed text is blanked, so the
        // screen is not left pinned to a deleted quote.
        PreferencesUtils.handleUserUnpinsQuoteAction(getActivity().getBaseContext());
        GlobalState.currentlyDisplayedQuote = "";
      } else {
        // In the case that we deleting the current quote when not in pinned mode, we only want to delete
        // the current quote without unpinning it since we're not pinned
        GlobalState.currentlyDisplayedQuote = "";
      }
    }
  }


  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // As in the swipe handler, getItem positions the shared cursor on the tapped row before the
    // text is read.
    QuoteCursor qc = (QuoteCursor) getListAdapter().getItem(position);
    String quote = qc.getQuote().getQuote();
    Log.d(TAG, quote + " was clicked");

    Intent i = new Intent(getActivity(), EditQuoteActivity.class);
    // The quote text itself identifies the row to edit, under the key "THE_QUOTE"; the receiving
    // activity must read the same key.
    i.putExtra("THE_QUOTE", quote);

    // quoteActivityRequestCode is just a dummy
    int quoteActivityRequestCode = 0;
    // No result handler is defined here; the list picks up edits through the requery in onResume
    // instead.
    startActivityForResult(i, quoteActivityRequestCode);
  }


  @Override
  public void onResume() {
    super.onResume();
    // Runs on every return to this screen, including after the edit and new-quote activities
    // finish.
    refreshQuoteCursorDataSet();
  }


  private void refreshQuoteCursorDataSet() {
    // Re-runs the original query on the same cursor object, then tells the list to rebind its
    // rows.
    quoteCursor.requery();
    ((QuoteCursorAdapter) getListAdapter()).notifyDataSetChanged();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_quotes_list, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_item_new_quote:
        List<String> listOfActiveQuotesFromDb = DatabaseManager.get(getActivity())
            .getAllActiveQuotes();
        // The limit allows a fifth quote to be added: 4 existing quotes opens the new-quote
        // screen, 5 shows the upgrade dialog.
        if (listOfActiveQuotesFromDb.size() < 5) {
          Intent i = new Intent(getActivity(), NewQuoteActivity.class);
          startActivityForResult(i, 0);
        } else {
          // The lite version allows only five quotes
          WebView wv = new WebView(getActivity());
          String s = "<html><p style=\"margin:16px 8px 24px 8px;\"><em>Just Be (Lite)</em> is limited to allow only five quotes. Please upgrade to \n<a href=\"https://play.google.com/store/apps/details?id=com.melnotix.justbe\">Just&nbsp;Be</a> \nto have an unlimited number of quotes and \nbackground images.</p><p style=\"margin:16px 8px 24px 8px;\">Note: You can delete existing quotes by swiping them to the left.</p></html>";
          // The HTML is passed as the page content with a UTF-8 charset so the non-breaking space
          // and markup render inside the dialog.
          wv.loadData(s, "text/html; charset=UTF-8", null);
          new AlertDialog.Builder(getActivity())
              .setTitle("Sorry")
              .setView(wv)
              .setPositiveButton("OK", null)
              .show();
        }
        // Returning true marks the menu item as handled so it is not passed on further.
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  // ///////////////////////////////////////////////////////////

  private static class QuoteCursorAdapter extends CursorAdapter {

    /**
     * This is the same cursor the fragment holds; bindView reads from it, not from its cursor
     * parameter. That works because CursorAdapter moves this cursor to the row before calling
     * bindView.
     */
    private QuoteCursor mQuoteCursor;


    public QuoteCursorAdapter(Context context, QuoteCursor cursor) {
      super(context, cursor, 0);
      mQuoteCursor = cursor;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // attachToRoot is false because the ListView adds each row view itself.
      View v = inflater.inflate(R.layout.quote_item_view, parent, false);
      return v;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      // Get the quote for the current row
      Quote q = mQuoteCursor.getQuote();

      // Set up the text view
      TextView quoteTextView = (TextView) view.findViewById(R.id.the_quote);
      // q is non-null here because CursorAdapter has already moved the cursor onto a valid row.
      quoteTextView.setText(q.getQuote());
      quoteTextView.setTextAppearance(context, R.style.listViewText);
      // The style and background are set again on each bind, since row views are recycled between
      // positions.
      quoteTextView.setBackgroundColor(Color.parseColor("#ffffff"));
    }
  }



}
