package com.melnotix.justbe;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnotix.justbe.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Main activity drives most of the application.
 *
 */
public class MainActivity extends Activity {
    private static final String TAG = "VPMainActivity";

    private static final String FIRST_RUN = "FIRST_RUN";

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private String[] navDrawerOptions;

    // Nav drawer positions
    private static final int POSITION_QUOTES_LIST = 0;
    private static final int POSITION_IMAGES_GRID = 1;
    private static final int POSITION_LANDING_PAGE = 2;
    private static final int POSITION_PREFERENCES = 3;
    private static final int POSITION_ABOUT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the drawer and content are built so the starter images start copying as
        // early as possible; the FIRST_RUN flag makes it a no-op after the first launch.
        checkForFirstLaunchAndHandleIt();

        mTitle = mDrawerTitle = getTitle();

        // get nav drawer options from a resource array
        navDrawerOptions = getResources().getStringArray(R.array.nav_options);

        // going to be managing several elements here of the nav drawer:
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setCustomShadowOnDrawerLayout();
        setUpNavDrawerListView();
        enableActionBarAppIconToBehaveAsNavDrawerToggle();

        mDrawerToggle = createActionBarDrawerToggle();
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // A notification tap arrives with a "THE_QUOTE" extra; a plain launch has none, so null
        // here means show the normal quotes list.
        String landingPageQuoteOption = getIntent().getStringExtra("THE_QUOTE");
        if (weShouldShowLandingPage(landingPageQuoteOption)) {
            showLandingPage(landingPageQuoteOption);
        } else {
            // default to the quotes list
            if (savedInstanceState == null) {
                // Only on a fresh start; after a rotation or restore the fragment manager has
                // already put back the previous content fragment, and replacing it would lose that
                // screen.
                selectItem(POSITION_QUOTES_LIST);
            }

            // Pinned state is read from prefs into GlobalState so the landing page and other
            // screens see the pinned quote without reading prefs again.
            GlobalState.pinnedStateEnabled = PreferencesUtils.getPinnedStateFromPrefs(getBaseContext());
            if (GlobalState.pinnedStateEnabled) {
                GlobalState.currentlyDisplayedQuote = PreferencesUtils.getPinnedQuoteFromPrefs(getBaseContext());
            }

            // we set up notifications to be triggered based on a simple "do I already have an active alarm?" check
            // for users updating the time interval between notifications, we write that new value to prefs
            // next time the app runs, we read that in when building the repeating alarm.
            int notificationTimeIntervalInMinutes = PreferencesUtils.getNotificationIntervalInMinutesFromPrefs(getBaseContext());
            long notificationTimeIntervalInMillis = PreferencesUtils.convertMinutesToMilliseconds(notificationTimeIntervalInMinutes);
            // The flag guards against scheduling the repeating alarm again on every create;
            // scheduling again would restart the countdown.
            if (!GlobalState.notificationsAreAlreadyRunning) {
                startNotificationsIfTheyAreEnabled(notificationTimeIntervalInMillis);
            }
            // Writes the parsed interval back as a string, so a default or unparsable stored value
            // is replaced by the value actually used, e.g. "abc" becomes "60".
            writeTimeNotificationIntervalToPrefs(PreferencesUtils.getPrefsKeyForTimeBetweenNotifications(getBaseContext()), Integer.toString(notificationTimeIntervalInMinutes));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also checked on resume; the flag makes this cheap and ensures images still install if
        // onCreate was skipped on an already-running activity.
        checkForFirstLaunchAndHandleIt();
    }

    /**
     * Runs the image install once per install. The flag is committed right after starting the
     * task, not when the copy finishes, so a copy that fails partway is never retried.
     */
    private void checkForFirstLaunchAndHandleIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean isFirstRun = prefs.getBoolean(FIRST_RUN, true);
        if (isFirstRun) {
            /* Launch async task to install starter pictures */
            new InstallInitialImagesTask().execute();

            /* Finally, set the First run to false, so we won't install pictures again */
            prefs.edit().putBoolean(FIRST_RUN, false).commit();
        }
    }

    /**
     * Copies ten bundled assets named by consecutive numbers, e.g. 1428883510001.jpg through
     * 1428883510010.jpg, into the app's files directory.
     */
    private void installInitialImages() {
        /* Look for all bundled images with a special prefix and install them to the app's files directory */
        File rootDataDir = getBaseContext().getFilesDir();
        long filePrefix = 1428883510000L;
        // i runs from 1 to 10 inclusive, so the base value itself is never copied.
        for (int i = 1; i < 11; i++) {
            long nextFilePrefix = filePrefix + i;
            String relativeFilename = nextFilePrefix + ".jpg";
            copyFileToImagesDir(relativeFilename, rootDataDir);
        }
    }

    /**
     * Copies images off the main thread; the returned value is never read.
     */
    private class InstallInitialImagesTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            installInitialImages();
            return true;
        }
    }

    /**
     * Each file is copied on its own, so a missing or unreadable asset skips just that image and
     * the loop goes on.
     */
    private void copyFileToImagesDir(String relativeFilename, File imagesDir) {
        try {
            InputStream is = this.getBaseContext().getAssets().open(relativeFilename);
            FileUtils.copyFile(is, relativeFilename, imagesDir);
        } catch (IOException e) {
            /* Silently fail, nothing to worry about if we can't copy some of the stock images */
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Lets a notification tap reach an already-running activity; an intent without the quote
        // extra leaves the current screen as is.
        String landingPageQuoteOption = intent.getStringExtra("THE_QUOTE");
        if (weShouldShowLandingPage(landingPageQuoteOption)) {
            showLandingPage(landingPageQuoteOption);
        }
    }

    // shows the landing page whenever a quote option is present
    private boolean weShouldShowLandingPage(String landingPageQuoteOption) {
        return landingPageQuoteOption != null;
    }

    private void showLandingPage(String newQuote) {
        // Stored globally before switching screens because selectItem reads the quote from
        // GlobalState through getCurrentQuote.
        GlobalState.currentlyDisplayedQuote = newQuote;
        selectItem(POSITION_LANDING_PAGE);
    }

    /**
     * Reads the disabled setting at call time and caches it in GlobalState; nothing is scheduled
     * when notifications are disabled.
     */
    private void startNotificationsIfTheyAreEnabled(long notificationTimeIntervalInMillis) {
        GlobalState.notificationsAreDisabled = PreferencesUtils.getNotificationsAreDisabledSetting(getBaseContext());
        if (!GlobalState.notificationsAreDisabled) {
            startBackgroundNotifications(notificationTimeIntervalInMillis);
        }
    }

    private void startBackgroundNotifications(long notificationTimeIntervalInMillis) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        NotificationUtils.startBackgroundNotifications(this, alarmManager, notificationTimeIntervalInMillis);
    }

    private ActionBarDrawerToggle createActionBarDrawerToggle() {
        // some boilerplate stuff for the nav drawer library code here
        return new ActionBarDrawerToggle(this,
                                         mDrawerLayout,
                                         R.drawable.ic_drawer,
                                         R.string.drawer_open,
                                         R.string.drawer_close) {
            // Brings back the section title saved by setTitle once the drawer closes.
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
    }

    private void setCustomShadowOnDrawerLayout() {
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    }

    private void setUpNavDrawerListView() {
        // set up the drawer's list view with items and click listener
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, navDrawerOptions));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    private void enableActionBarAppIconToBehaveAsNavDrawerToggle() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    private void writeTimeNotificationIntervalToPrefs(String prefsKeyTimeBetweenNotifications, String timeIntervalValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefsKeyTimeBetweenNotifications, timeIntervalValue);
        editor.commit();
    }

    /* boilerplate nav drawer code is below. */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action buttons
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* The click listener for ListView in the navigation drawer */

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Position indexes must match the order of R.array.nav_options, because the same index also
     * picks the title from navDrawerOptions.
     */
    private void selectItem(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getFragmentManager();
        if (position == POSITION_QUOTES_LIST) {
            Fragment fragment = new QuotesListFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        } else if (position == POSITION_IMAGES_GRID) {
            Fragment fragment = new ImagesGridFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        } else if (position == POSITION_LANDING_PAGE) {
            Fragment landingPageFragment = new LandingPageFragment();
            Bundle args = new Bundle();
            String quote = getCurrentQuote();
            args.putString("THE_QUOTE", quote);
            landingPageFragment.setArguments(args);
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, landingPageFragment)
                    .commit();
        } else if (position == POSITION_PREFERENCES) {
            // Preferences reuse a tagged fragment instead of building a new one each time; see
            // handlePrefsOptionSelected.
            handlePrefsOptionSelected(fragmentManager);
        } else if (position == POSITION_ABOUT) {
            Fragment aboutFragment = new AboutFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, aboutFragment)
                    .commit();
        }


        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);
        // Throws ArrayIndexOutOfBounds if position is past the end of the options array.
        setTitle(navDrawerOptions[position]);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Falls back to a placeholder string when no quote is set or it is only whitespace, so the
     * landing page never gets an empty quote.
     */
    private String getCurrentQuote() {
        String quote = GlobalState.currentlyDisplayedQuote;
        if ((quote == null) || quote.trim().equals("")) {
            quote = getString(R.string.landing_page_no_current_quote);
        }
        return quote;
    }

    private void handlePrefsOptionSelected(FragmentManager fragmentManager) {
        String prefsFragmentKey = "prefsFragmentKey";

        // we only want to instantiate a new PreferencesFragment if the old one is absent
        // this is to preserve preference state when clicking from the prefs view to elsewhere, then back to prefs
        PreferencesFragment possiblePrefsFragment =
                (PreferencesFragment) fragmentManager.findFragmentByTag(prefsFragmentKey);
        // The tag lets a later selection find this same instance, which keeps its state when the
        // user comes back to preferences.
        if (possiblePrefsFragment == null) {
            Fragment prefsFragment = new PreferencesFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, prefsFragment, prefsFragmentKey)
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, possiblePrefsFragment, prefsFragmentKey)
                    .commit();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored so onDrawerClosed can restore it after the drawer title was shown.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
}
