/*
 * Opens the quote editor by passing the quote text from the launching intent to a new edit
 * fragment.
 */
package com.melnotix.justbe;

import android.app.Fragment;

public class EditQuoteActivity extends SingleFragmentActivity
{
	
	@Override
	protected Fragment createFragment()
	{
		// Get extra data from intent
		String theQuote = getIntent().getStringExtra(EditQuoteFragment.KEY_QUOTE_EXTRA);

		return EditQuoteFragment.newInstance(theQuote);
	}
}
