package com.melnotix.justbe;

import android.app.Fragment;

/**
 * A single activity with single fragment pattern - we'll treat this as "the Activity" for the "new quote" workflow.
 */
public class NewQuoteActivity extends SingleFragmentActivity {
    /**
     * Supplies the one fragment that this single-fragment host activity shows.
     */
    @Override
    protected Fragment createFragment() {
        return NewQuoteFragment.newInstance();
    }
}
