package com.melnotix.justbe;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

public class EditQuoteFragment extends Fragment
{
	private static final String TAG = "VPEditQuoteFragment";
	public static final String KEY_QUOTE_EXTRA = "THE_QUOTE";

	private String currentQuote;
	private EditText quoteTextField;
	private CheckBox pinQuoteCheckbox;
	/**
	 * True only when pinning is enabled and this quote equals the pinned one; it picks the save
	 * branch below.
	 */
	private boolean userIsEditingThePinnedQuote = false;

	public static EditQuoteFragment newInstance(String theQuote)
	{
		Bundle args = new Bundle();
		args.putSerializable(KEY_QUOTE_EXTRA, theQuote);
		EditQuoteFragment fragment = new EditQuoteFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Stored with putSerializable in newInstance, but a String reads back correctly with
		// getString.
		currentQuote = getArguments().getString(KEY_QUOTE_EXTRA);

		// Show menu in action bar
		setHasOptionsMenu(true);

		// use a 'done' icon and hide the 'up' case arrow
		ActionBar actionBar = getActivity().getActionBar();

		// getActionBar returns null when the activity theme has no action bar, which would throw
		// here.
		actionBar.setIcon(R.drawable.ic_action_done_black_5a);
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * Creates the view, sets the edit text area, and logic for the pin quote checkbox ui element
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.edit_quote_fragment, parent, false);

		// Get a reference to the EditText and set our quote as its content
		quoteTextField = (EditText) view.findViewById(R.id.quoteTextArea);
		quoteTextField.setText(currentQuote);

		// set up pin checkbox
		pinQuoteCheckbox = (CheckBox) view.findViewById(R.id.pinQuoteCheckBox);

		// check to see if we care about this checkbox first
		if (GlobalState.pinnedStateEnabled)
		{
			String currentlyPinnedQuote = GlobalState.currentlyDisplayedQuote;
			// Exact string match, so the checkbox is only pre-checked when the text is identical
			// to the pinned quote.
			if (currentlyPinnedQuote != null && currentlyPinnedQuote.equals(currentQuote))
			{
				pinQuoteCheckbox.setChecked(true);
				userIsEditingThePinnedQuote = true;
			}
		}

		return view;
	}

	//
	// Menu
	//
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId())
		{
		// The home button acts as "done": it saves first and only then navigates back, so the edit
		// is never lost on this path.
		case android.R.id.home:

			// Handle save/updates/deletes/pinned states etc.
			handleSaveProcess();

			// go back to the home (main) screen
			getActivity().onBackPressed();

			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void handleSaveProcess()
	{
		String oldQuote = currentQuote;
		// Compared with the original quote below; an unchanged text skips the database update.
		String newQuote = quoteTextField.getText().toString();
		boolean pinnedCheckboxIsChecked = pinQuoteCheckbox.isChecked();

		// update db with the changed note if needed
		if (!newQuote.equals(oldQuote))
		{
			// The update finds the row by its old text, so it must run with the quote as it was on
			// entry.
			DatabaseManager.get(getActivity()).updateQuote(oldQuote, newQuote);
		}

		// logic for pinned state
		if (userIsEditingThePinnedQuote)
		{
			// The pinned text follows the edit, in memory and in prefs, so the displayed and the
			// notified quote stay the same as the stored one.
			if (pinnedCheckboxIsChecked)
			{
				// user wants to keep note pinned, update the pinned note accordingly
				handleUserPinnedTheQuote(newQuote);
			}
			else
			{
				// the note is pinned, but now the user wants it unpinned
				PreferencesUtils.handleUserUnpinsQuoteAction(getActivity().getBaseContext());
			}
		}
		else
		{
			// user isn't editing a pinned note, make sure they didn't just pin one
			if (pinnedCheckboxIsChecked)
			{
				// Pins the edited text, not the original, so the pin matches what was just saved.
				handleUserPinnedTheQuote(newQuote);
			}
		}
	}

	private void handleUserPinnedTheQuote(String newQuote)
	{
		GlobalState.currentlyDisplayedQuote = newQuote;
		// Sets the global first and then passes that same value to the preferences call.
		PreferencesUtils.handleUserPinsQuoteAction(getActivity().getBaseContext(), GlobalState.currentlyDisplayedQuote);
	}
}
