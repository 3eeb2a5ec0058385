/*
 * Collects a new quote from a text field and an optional pin checkbox, and saves it when the user
 * taps the action-bar home icon, which this fragment turns into a done icon. Saving inserts the
 * quote through DatabaseManager, pins it through GlobalState and PreferencesUtils when the box is
 * checked, and navigates up to the parent activity. A failed insert shows an error toast and keeps
 * the form open.
 */
package com.melnotix.justbelite;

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
		// Required for the home tap to reach this fragment's onOptionsItemSelected.
		setHasOptionsMenu(true);
		
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setIcon(R.drawable.ic_action_done_black_5a);
        // Without the up arrow, the done icon alone serves as the save button.
        actionBar.setDisplayHomeAsUpEnabled(false);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_quote_fragment, parent, false);
		quoteTextField = (EditText)view.findViewById(R.id.quoteTextArea);
		pinQuoteCheckbox = (CheckBox)view.findViewById(R.id.pinQuoteCheckBox);
		
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean wasSuccessful = true; 
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	
			// Returning false on failure reports the tap as unhandled and leaves the user on the
			// form with the text intact.
			wasSuccessful = handleSaveProcess();
			if (wasSuccessful) {
				getActivity().onBackPressed();
			}
	    	
	        return wasSuccessful;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	private boolean handleSaveProcess() {
		boolean saved = true;
		String newQuote = quoteTextField.getText().toString();
		// Blank or whitespace-only text inserts nothing but still counts as saved, so the caller
		// leaves the screen.
		if (!newQuote.trim().equals("")) {
			try {
				DatabaseManager.get(getActivity()).insertQuote(newQuote);
				// Pinning happens only after a successful insert, since an exception from
				// insertQuote skips it.
				if (pinQuoteCheckbox.isChecked()) {
					handleUserPinnedTheQuote(newQuote);
				}
				NavUtils.navigateUpFromSameTask(getActivity());
			} catch (Throwable t) {
				// the quote most likely already exists
				Toast.makeText(getActivity(), R.string.err_duplicate_quote, Toast.LENGTH_LONG).show();
				saved = false;
			}
		}
		return saved;
	}

	private void handleUserPinnedTheQuote(String newQuote) {
		GlobalState.currentlyDisplayedQuote = newQuote;
		PreferencesUtils.handleUserPinsQuoteAction(getActivity().getBaseContext(), GlobalState.currentlyDisplayedQuote);
	}

	
}
