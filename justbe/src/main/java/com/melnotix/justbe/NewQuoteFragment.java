/*
 * Builds the "new quote" screen, where the action bar's home icon acts as a "done" button. A tap
 * on it inserts the typed text into the quote database and, when the checkbox is ticked, pins that
 * quote both in GlobalState and in stored preferences before the screen closes. When the insert
 * throws, a toast is shown and the screen stays open for editing.
 */
package com.melnotix.justbe;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class NewQuoteFragment extends Fragment {
    private static final String TAG = "VPNewQuoteFragment";

    private EditText quoteTextField;
    private CheckBox pinQuoteCheckbox;

    public static NewQuoteFragment newInstance() {
        return new NewQuoteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onOptionsItemSelected is never called, so a home tap would
        // not trigger a save.
        setHasOptionsMenu(true);
        ActionBar actionBar = getActivity().getActionBar();
        // The home icon is swapped for a "done" icon and the up arrow hidden, so the home button
        // reads as "save".
        actionBar.setIcon(R.drawable.ic_action_done_black_5a);
    	actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_quote_fragment, parent, false);

        quoteTextField = (EditText) view.findViewById(R.id.quoteTextArea);
        pinQuoteCheckbox = (CheckBox) view.findViewById(R.id.pinQuoteCheckBox);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // tapping the "done" icon saves the quote
            case android.R.id.home: {
                boolean wasSavedSuccessfully = handleSaveProcess();
                if (wasSavedSuccessfully) {
                    getActivity().onBackPressed();
                    return true;
                } else {
                    // Returning false leaves the screen open after a failed save.
                    return false;
                }
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean handleSaveProcess() {
        // Blank or whitespace-only text skips the insert but still counts as saved, so the screen
        // just closes.
        boolean saved = true;
        String newQuote = quoteTextField.getText().toString();
        if (!newQuote.trim().equals("")) {
            try {
                DatabaseManager.get(getActivity()).insertQuote(newQuote);
                // Pinning runs only after the insert succeeds; a throwing insert skips it.
                if (pinQuoteCheckbox.isChecked()) {
                    handleUserPinnedTheQuote(newQuote);
                }
                NavUtils.navigateUpFromSameTask(getActivity());
            } catch (Throwable e) {
                // Any throwable is reported with the duplicate-quote message, whatever its cause.
                Toast.makeText(getActivity(), R.string.err_duplicate_quote, Toast.LENGTH_LONG).show();
                saved = false;
            }
        }
        return saved;
    }

    /**
     * Sets the in-memory quote first, then stores the pin flag and text in preferences so later
     * notifications reuse it.
     */
    private void handleUserPinnedTheQuote(String newQuote) {
        GlobalState.currentlyDisplayedQuote = newQuote;
        PreferencesUtils.handleUserPinsQuoteAction(getActivity().getBaseContext(), GlobalState.currentlyDisplayedQuote);
    }
}
