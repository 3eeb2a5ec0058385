/*
 * Shows one quote, passed in the THE_QUOTE argument, on the landing screen and offers pin and
 * unpin menu items for it. onCreate reads the argument. onCreateView shows a copy with trailing
 * whitespace trimmed from each line, picks a text size from that copy's length, and records the
 * untrimmed quote and a running flag in GlobalState. The pin and unpin items are kept so that
 * exactly one is visible, following GlobalState.pinnedStateEnabled, or neither when the quote is
 * the no-current-quote text. Because the menu may be built before or after onResume, both
 * callbacks apply this visibility.
 */
package com.melnotix.justbelite;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotix.justbelite.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class LandingPageFragment extends Fragment {

	private static final String TAG = "VPLandingPageFragment";
	private ImageView bgImageView;
	private MenuItem pinMenuItem = null;
	private MenuItem unpinMenuItem = null;
	/**
	 * Stays empty when the fragment has no arguments, so an empty quote is shown.
	 */
	private String quotePassedToUsInABundle = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// A bundle without a THE_QUOTE value keeps the empty default rather than null.
			quotePassedToUsInABundle = bundle.getString("THE_QUOTE", "");
		}

		getActivity().setTitle(R.string.app_name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the displayed text is trimmed; the stored GlobalState value below keeps the
		// original.
		String currentQuote = removeBlankSpacesFromEndOfEachLine(quotePassedToUsInABundle);

		View rootView = inflater.inflate(R.layout.fragment_landing_page,
				container, false);

		TextView quoteTextView = (TextView) rootView
				.findViewById(R.id.put_quote_here);
		quoteTextView.setText(currentQuote);
		this.bgImageView = (ImageView) rootView
				.findViewById(R.id.landingPageBGImage);

		configureTextViewAppearance(quoteTextView, currentQuote);

		// The quote is kept as stored, not as trimmed for show, so that pinning, editing and
		// deleting it find the same text.
		GlobalState.currentlyDisplayedQuote = quotePassedToUsInABundle;
		GlobalState.notificationsAreAlreadyRunning = true;

		return rootView;
	}

	private String removeBlankSpacesFromEndOfEachLine(String quote) {
		// Each line loses trailing whitespace and gets a newline, the last included, so "Be kind
		// \nAlways " becomes "Be kind\nAlways\n"; split drops trailing empty lines, so "a\n\n"
		// gives "a\n".
		String[] quoteBrokenIntoLines = quote.split("\\n");
		StringBuilder sb = new StringBuilder();
		for (String line : quoteBrokenIntoLines) {
			String lineWithExcessWhitespaceAtEndRemoved = line.replaceAll(
					"\\s+$", "");
			sb.append(lineWithExcessWhitespaceAtEndRemoved + "\n");
		}

		return sb.toString();
	}

	private void putRandomImageBehindQuoteIfUserHasImages(View rootView) {
		File rootDataDir = getActivity().getFilesDir();
		File[] availableImageFiles = FileUtils.getImageFiles(rootDataDir);

		// nextInt would throw on a bound of zero, so a directory with no images is skipped;
		// otherwise the index ranges from 0 to length - 1.
		if (availableImageFiles.length != 0) {
			Random random = new Random();
			int randomInt = random.nextInt(availableImageFiles.length);
			File randomFile = availableImageFiles[randomInt];
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Decoded with the same sample size the image grid uses for its stored images.
			options.inSampleSize = GlobalState.BITMAP_OPTION_IN_SAMPLE_SIZE;
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(
						randomFile.getCanonicalPath(), options);
				BitmapDrawable dr = new BitmapDrawable(this.getResources(),
						bitmap);
				dr.setGravity(Gravity.FILL_HORIZONTAL);
				bgImageView.setImageBitmap(bitmap);
			} catch (IOException e) {
			}
		}
	}

	private void configureTextViewAppearance(TextView quoteTextView,
			String currentQuote) {
		quoteTextView.setVerticalScrollBarEnabled(true);

		setTextAppearanceBasedOnQuoteLength(quoteTextView, currentQuote);

		quoteTextView.setTextColor(Color.rgb(0, 153, 213)); // #0099d5
		// Zero extra spacing with a multiplier of 1 keeps the font's normal line height.
		quoteTextView.setLineSpacing(0, 1);
	}

	private void setTextAppearanceBasedOnQuoteLength(TextView quoteTextView,
			String currentQuote) {
		// The length includes the newline the trimming step adds after each line, so a
		// 38-character single-line quote measures 39 and gets the 42sp style, while one measuring
		// 150 gets 25sp.
		int quoteLength = currentQuote.length();

		if (quoteLength < 40) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont42sp);
		}

		else if (quoteLength < 50) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont42sp);
		}

		else if (quoteLength < 60) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont42sp);
		}

		else if (quoteLength < 70) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont42sp);
		}

		else if (quoteLength < 80) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont40sp);
		}

		else if (quoteLength < 90) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont37sp);
		}

		else if (quoteLength < 100) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont35sp);
		}

		else if (quoteLength < 115) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont30sp);
		}

		else if (quoteLength < 170) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont25sp);
		}

		else if (quoteLength < 210) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont20sp);
		}

		else if (quoteLength < 230) {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont15sp);
		} else {
			quoteTextView.setTextAppearance(getActivity(),
					R.style.landingPageFont15sp);
		}
	}

	private void handleUserPinsQuoteAction() {
		// Pins the untrimmed quote from GlobalState, then swaps the items; both items are set by
		// onCreateOptionsMenu before any menu click can reach here.
		PreferencesUtils.handleUserPinsQuoteAction(getActivity()
				.getBaseContext(), GlobalState.currentlyDisplayedQuote);
		unpinMenuItem.setVisible(true);
		pinMenuItem.setVisible(false);
	}

	private void handleUserUnpinsQuoteAction() {
		PreferencesUtils.handleUserUnpinsQuoteAction(getActivity()
				.getBaseContext());
		unpinMenuItem.setVisible(false);
		pinMenuItem.setVisible(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_landing_page, menu);
		super.onCreateOptionsMenu(menu, menuInflater);

		pinMenuItem = menu.findItem(R.id.menuItemPinQuote);
		unpinMenuItem = menu.findItem(R.id.menuItemUnpinQuote);

		updatePinMenuItemVisibility();
	}

	@Override
	public void onResume() {
		super.onResume();

		updatePinMenuItemVisibility();
	}

	private void updatePinMenuItemVisibility() {
		// onResume may run before the menu exists; onCreateOptionsMenu calls this again once both
		// items are found.
		if (pinMenuItem == null || unpinMenuItem == null) {
			return;
		}

		// Both sides are trimmed, so the placeholder still matches when only leading or trailing
		// whitespace differs.
		if (quotePassedToUsInABundle.trim().equals(
				getString(R.string.landing_page_no_current_quote).trim())) {
			pinMenuItem.setVisible(false);
			unpinMenuItem.setVisible(false);

		} else {
			if (GlobalState.pinnedStateEnabled) {
				unpinMenuItem.setVisible(true);
				pinMenuItem.setVisible(false);
			} else {
				pinMenuItem.setVisible(true);
				unpinMenuItem.setVisible(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menuItemPinQuote:
			Toast.makeText(this.getActivity(), "Pinned this quote",
					Toast.LENGTH_SHORT).show();
			handleUserPinsQuoteAction();
			break;

		case R.id.menuItemUnpinQuote:
			Toast.makeText(this.getActivity(), "Pin Removed", Toast.LENGTH_SHORT)
					.show();
			handleUserUnpinsQuoteAction();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
