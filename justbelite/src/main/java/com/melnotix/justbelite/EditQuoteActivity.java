/*
 * Hosts an EditQuoteFragment, passing it the quote text read from the launching intent's extra.
 */
package com.melnotix.justbelite;

import android.app.Fragment;

public class EditQuoteActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		String theQuote = getIntent().getStringExtra(EditQuoteFragment.KEY_QUOTE_EXTRA);
		return EditQuoteFragment.newInstance(theQuote);
	}
	

}
