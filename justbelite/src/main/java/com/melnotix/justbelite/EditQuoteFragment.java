/*
 * Lets the user edit one quote's text and pin it, saving when the action bar's home button is
 * pressed. The quote arrives in the arguments set by newInstance, and onCreateView fills the text
 * field with it. The pin checkbox starts ticked only when pinning is on and the quote equals
 * GlobalState.currentlyDisplayedQuote. On home, handleSaveProcess updates the stored quote through
 * DatabaseManager, then pins or unpins through PreferencesUtils, before the activity's back
 * handling runs. GlobalState's pin flag and displayed quote are the shared state it reads and
 * writes.
 */
package com.melnotix.justbelite;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

public class EditQuoteFragment extends Fragment {

	private static final String TAG = "VPEditQuoteFragment";
	
    public static final String KEY_QUOTE_EXTRA = "THE_QUOTE";
	private EditText quoteTextField;
	private String currentQuote;
	
	private CheckBox pinQuoteCheckbox;
	/**
	 * True only when the screen opened on the pinned quote; handleSaveProcess uses it to tell
	 * unpinning apart from a quote that was never pinned.
	 */
	private boolean userIsEditingThePinnedQuote = false;
	
	// Create instances through newInstance so the arguments are always set.
	public static EditQuoteFragment newInstance(String quoteToEdit) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_QUOTE_EXTRA, quoteToEdit);
         
        EditQuoteFragment fragment = new EditQuoteFragment();
        fragment.setArguments(args);
        
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currentQuote = getArguments().getString(KEY_QUOTE_EXTRA);

		setHasOptionsMenu(true);
		ActionBar actionBar = getActivity().getActionBar();
		// The home icon becomes the done icon and the up arrow is hidden, so pressing it acts as
		// the save action handled in onOptionsItemSelected.
		actionBar.setIcon(R.drawable.ic_action_done_black_5a);
		actionBar.setDisplayHomeAsUpEnabled(false);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.edit_quote_fragment, parent,
				false);		

		quoteTextField = (EditText) rootView.findViewById(R.id.quoteTextArea);
		quoteTextField.setText(currentQuote);

		pinQuoteCheckbox = (CheckBox) rootView.findViewById(R.id.pinQuoteCheckBox);
		
		
        if (GlobalState.pinnedStateEnabled == true) {
        	String currentlyPinnedQuote = GlobalState.currentlyDisplayedQuote;
        	// A null displayed quote leaves the box clear, and so does any text that differs from
        	// the current quote.
        	if (currentlyPinnedQuote != null && currentlyPinnedQuote.equals(currentQuote)) {
       		 pinQuoteCheckbox.setChecked(true);
       		 userIsEditingThePinnedQuote = true;
        	} 
        }		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean shouldConsume;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Saving runs first, reading the field and checkbox, and only then does back
			// navigation leave the screen.
			handleSaveProcess();
			getActivity().onBackPressed();
			shouldConsume = true;
			break;
		default:
			shouldConsume = super.onOptionsItemSelected(item);
		}
		return shouldConsume;
	}

	/**
	 * Saves the quote (including updating the saved quote), and/or pins the quote
	 */
	private void handleSaveProcess() {
		String oldQuote = currentQuote;
		String newQuote = quoteTextField.getText().toString();
		boolean pinnedCheckboxIsChecked = pinQuoteCheckbox.isChecked();

		// Note that anytime the user saves - even if the quote values haven't change - we still update the saved quote
		if (oldQuote != newQuote) {
			DatabaseManager.get(getActivity()).updateQuote(oldQuote, newQuote);
		}
		
		// Three cases: still pinned moves the pin to the new text, unchecked unpins, newly checked
		// pins; an unpinned, unchecked quote changes nothing here.
		if (userIsEditingThePinnedQuote) {
			if (pinnedCheckboxIsChecked) {
				handleUserPinnedTheQuote(newQuote);
			} else {
				PreferencesUtils.handleUserUnpinsQuoteAction(getActivity().getBaseContext());
			}
		} else {
		
			if (pinnedCheckboxIsChecked) {
				handleUserPinnedTheQuote(newQuote);
			}
		}
	}


	private void handleUserPinnedTheQuote(String newQuote) {
		
		    // The global is set first so the preference write stores the new text: editing the
		    // pinned "Be calm" to "Be still" pins "Be still".
		    GlobalState.currentlyDisplayedQuote = newQuote;
		    PreferencesUtils.handleUserPinsQuoteAction(getActivity().getBaseContext(), GlobalState.currentlyDisplayedQuote);
     }
	



}
