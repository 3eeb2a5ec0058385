package com.melnotix.justbe;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * An activity that shows one fragment, supplied by its subclass.
 */
public abstract class SingleFragmentActivity extends Activity {

    /**
     * Called only when the container holds no fragment, so returning a new instance on each call
     * is fine.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain R.id.fragmentContainer, or committing the add fails because no
        // view exists for that id.
        setContentView(R.layout.activity_fragment);

        // After a restore the fragment manager has already put the fragment back.
        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            fm.beginTransaction()
                    .add(R.id.fragmentContainer, createFragment())
                    .commit();
        }
    }
}
