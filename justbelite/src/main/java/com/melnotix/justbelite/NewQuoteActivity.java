/*
 * Hosts a new NewQuoteFragment through SingleFragmentActivity.
 */
package com.melnotix.justbelite;

import android.app.Fragment;

public class NewQuoteActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return NewQuoteFragment.newInstance();
	}

}
