/*
 * Hosts the app's content frame and a navigation drawer whose positions map to a quotes list, a
 * landing page showing one quote, preferences and an about page. selectItem swaps the fragment in
 * that frame and updates the checked row and the action-bar title. On first launch it copies ten
 * bundled .jpg assets into internal storage on a background task, guarded by a FIRST_RUN flag in
 * default shared preferences. When started with a THE_QUOTE extra, as from a tapped notification,
 * it stores that quote in GlobalState and opens the landing page. Otherwise it loads the pin state
 * into GlobalState, starts repeating notifications unless they are disabled or already running,
 * and writes the interval back to preferences.
 */
package com.melnotix.justbelite;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnotix.justbelite.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

	private static final String TAG = "VPMainActivity";
	/**
	 * Key in default shared preferences; an absent value reads as true, so the very first launch
	 * triggers the asset copy.
	 */
	private static final String FIRST_RUN = "FIRST_RUN";
	/**
	 * Drawer positions; each one indexes both the drawer list and navDrawerOptions, whose entry at
	 * the same index becomes the action-bar title in selectItem.
	 */
	private static final int POSITION_QUOTES_LIST = 0;
	private static final int POSITION_LANDING_PAGE = 1;
	private static final int POSITION_PREFERENCES = 2;
	private static final int POSITION_ABOUT = 3;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Title shown while the drawer is open; it is set once from the activity title, while mTitle
	 * follows the selected section and is restored when the drawer closes.
	 */
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] navDrawerOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The copy runs on a background thread, so view setup below does not wait for it.
		checkForFirstLaunchAndHandleIt();

		mTitle = mDrawerTitle = getTitle();
		navDrawerOptions = getResources().getStringArray(R.array.nav_options);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		setCustomShadowOnDrawerLayout();
		setUpNavDrawerListView();
		enableActionBarAppIconToBehaveAsNavDrawerToggle();
		// The toggle must exist before it is registered as the drawer listener and before
		// onPostCreate calls syncState on it.
		mDrawerToggle = createActionBarDrawerToggle();
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Check if the activity started with an intent.  If so, it's because the
		// the notification was clicked and the app is being started from the notification.
		//
		String landingPageQuoteOption = getIntent().getStringExtra("THE_QUOTE");
		// A notification launch shows the landing page and skips the rest: pin state is not
		// reloaded, notifications are not started and the interval is not written back.
		if (landingPageQuoteOption != null) {
			showLandingPage(landingPageQuoteOption);
		}
		else {
		
			//On first instantiation
			if (savedInstanceState == null) {
				// Only on a fresh start; after recreation the fragment manager restores the
				// previous fragment, and replacing it here would drop the user's current section.
				selectItem(POSITION_QUOTES_LIST);
			}
			
			// Reloads the pin state into GlobalState, so a quote pinned in an earlier session
			// becomes the current quote again.
			GlobalState.pinnedStateEnabled = PreferencesUtils.getPinnedStateFromPrefs(this.getBaseContext());
			if (GlobalState.pinnedStateEnabled) {
				GlobalState.currentlyDisplayedQuote = PreferencesUtils.getPinnedQuoteFromPrefs(this.getBaseContext());
			}
	
			// Missing or unparsable stored values fall back to 60 minutes, which converts to
			// 3,600,000 ms below.
			int notificationTimeIntervalInMinutes = PreferencesUtils.getNotificationIntervalInMinutesFromPrefs(getBaseContext());
			long notificationTimeIntervalInMillis = PreferencesUtils.convertMinutesToMilliseconds(notificationTimeIntervalInMinutes);
	
			// This method checks whether notifications are disabled and only
			// starts them if they are enabled.
			//
			if (!GlobalState.notificationsAreAlreadyRunning) {
				startNotificationsIfTheyAreEnabled(notificationTimeIntervalInMillis);
			}
	
			// Writes the parsed interval back as a string, so a stored value such as " 30 "
			// becomes "30" and a non-numeric one is replaced by "60".
			writeTimeNotificationIntervalToPrefs(PreferencesUtils.getPrefsKeyForTimeBetweenNotifications(getBaseContext()), Integer.toString(notificationTimeIntervalInMinutes));
		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is committed synchronously in onCreate before the first onResume, so the copy
		// starts only once.
		checkForFirstLaunchAndHandleIt();
	}

	private void checkForFirstLaunchAndHandleIt() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		boolean firstRun = prefs.getBoolean(FIRST_RUN, true);
		
		if (firstRun) {
			InstallInitialImagesTask task = new InstallInitialImagesTask();
			task.execute();
			// The flag is cleared as soon as the task starts, not when it finishes, so a resume
			// during the copy does not start a second one, and a failed copy is not attempted
			// again on a later launch.
			prefs.edit().putBoolean(FIRST_RUN, false).commit();
		}
	
	}

	/**
	 * Runs the asset copy off the main thread and returns true however many files were actually
	 * copied.
	 */
	private class InstallInitialImagesTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			installInitialImages();
			return true;
		}
		
	}
	
	/**
	 * This is called once, when the app is first installed on the phone and launched.
	 */
	private void installInitialImages() {
		File rootDataDir = this.getBaseContext().getFilesDir();

		// Asset names are consecutive numbers after this base: i from 1 to 10 gives
		// 1428883510001.jpg through 1428883510010.jpg.
		long filePrefix = 1428883510000L;

		for (int i = 1; i < 11; i++) {
			long nextFilePrefix = filePrefix + i;
			String relativeFilename = nextFilePrefix + ".jpg";
			copyFileToImagesDir(relativeFilename, rootDataDir);
		}
	}

	/**
	 * Opens the named file from the APK assets and hands the stream to FileUtils.copyFile with the
	 * target directory; an IOException from either step is swallowed, so installInitialImages
	 * moves on to the next name.
	 */
	private void copyFileToImagesDir(String relativeFilename, File imagesDir) {
		try {
			InputStream is = this.getBaseContext().getAssets().open(relativeFilename);
			FileUtils.copyFile(is, relativeFilename, imagesDir);
		} catch (IOException e) {
			// do nothing
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Handles a quote delivered to an already existing instance; an intent without the
		// THE_QUOTE extra changes nothing.
		String landingPageQuoteOption = intent.getStringExtra("THE_QUOTE");
		if (landingPageQuoteOption != null) {
			showLandingPage(landingPageQuoteOption);
		}
	}

	/**
	 * The quote is stored first because selectItem reads it back through getCurrentQuote when
	 * building the landing page arguments.
	 */
	private void showLandingPage(String newQuote) {
		GlobalState.currentlyDisplayedQuote = newQuote;
		selectItem(POSITION_LANDING_PAGE);
	}

	private void startNotificationsIfTheyAreEnabled(
			long notificationTimeIntervalInMillis) {
		// The disabled setting is also cached in GlobalState as a side effect of this check.
		GlobalState.notificationsAreDisabled = PreferencesUtils.getNotificationsAreDisabledSetting(getBaseContext());
		if (!GlobalState.notificationsAreDisabled) {
			startBackgroundNotifications(notificationTimeIntervalInMillis);
		}
	}
	
	private void startBackgroundNotifications(long notificationTimeIntervalInMillis) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Scheduling is delegated to NotificationUtils, which starts PollingService once per
		// interval.
		NotificationUtils.startBackgroundNotifications(this, alarmManager, notificationTimeIntervalInMillis);
	}

	private ActionBarDrawerToggle createActionBarDrawerToggle() {
		// Switches the action-bar title between mTitle and mDrawerTitle as the drawer closes and
		// opens, invalidating the options menu each time so it is rebuilt for the new state.
		return new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};
	}

	private void setCustomShadowOnDrawerLayout() {
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
	}

	private void setUpNavDrawerListView() {
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// Rows come from R.array.nav_options, so a row index equals the matching POSITION_
		// constant.
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, navDrawerOptions));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	}

	private void enableActionBarAppIconToBehaveAsNavDrawerToggle() {
		// Both calls are needed for the app icon to act as the drawer toggle handled in
		// onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	private void writeTimeNotificationIntervalToPrefs(
			String prefsKeyTimeBetweenNotifications, String timeIntervalValue) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(prefsKeyTimeBetweenNotifications, timeIntervalValue);
		editor.commit();
	}


	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		boolean result;
		// The toggle consumes taps on the app icon by opening or closing the drawer; every other
		// item gets the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Swaps fragments in the main content view
	 */
	private void selectItem(int position) {
		FragmentManager fragmentManager = getFragmentManager();
		// The positions must match the order of R.array.nav_options.
		if (position == POSITION_QUOTES_LIST) {
			//Quotes list
			Fragment fragment = new QuotesListFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
		} 
		else if (position == POSITION_LANDING_PAGE) {
			//Landing page
			Fragment landingPageFragment = new LandingPageFragment();
			
			// getCurrentQuote substitutes a placeholder string when no quote is set, so the
			// fragment never receives null or blank text.
			Bundle args = new Bundle();
			args.putString("THE_QUOTE", getCurrentQuote());
			landingPageFragment.setArguments(args);

			fragmentManager.beginTransaction().replace(R.id.content_frame, landingPageFragment).commit();
		} 
		else if (position == POSITION_PREFERENCES) {
			//Preferences
			handlePrefsOptionSelected(fragmentManager);
		}
		else if (position == POSITION_ABOUT) {
			//About
			Fragment fragment = new AboutFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
		}

		// update selected item and title, then close the drawer
		mDrawerList.setItemChecked(position, true);
		// Goes through the overridden setTitle, so mTitle is updated and is restored when the
		// drawer later closes.
		setTitle(navDrawerOptions[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	private String getCurrentQuote() {
		String currentQuote = GlobalState.currentlyDisplayedQuote;
		// Null, empty and whitespace-only quotes all fall back to the placeholder resource.
		if (currentQuote == null || currentQuote.trim().equals("")) {
			currentQuote = getString(R.string.landing_page_no_current_quote);
		}
		return currentQuote;
	}

	private void handlePrefsOptionSelected(FragmentManager fragmentManager) {
		String prefsFragmentKey = "prefsFragmentKey";
		// Looks the fragment up by tag so an instance the fragment manager still holds is reused
		// rather than created again; both branches keep the same tag so the next lookup finds it.
		PreferencesFragment possiblePrefsFragment = (PreferencesFragment)fragmentManager.findFragmentByTag(prefsFragmentKey);
		if (possiblePrefsFragment == null) {
			Fragment prefsFragment = new PreferencesFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, prefsFragment, prefsFragmentKey).commit();
		}
		else {
			fragmentManager.beginTransaction().replace(R.id.content_frame, possiblePrefsFragment, prefsFragmentKey).commit();
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Kept in mTitle so onDrawerClosed can restore it after the drawer title has been shown.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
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
		// Lets the toggle adjust its indicator to the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
}
