/*
 * Shows one quote over a background picked at random from the user's stored images, and offers pin
 * and unpin menu items. The quote arrives as the THE_QUOTE argument. onCreateView trims the
 * trailing spaces of each line for display and picks a text style by length, while GlobalState
 * keeps the untrimmed text that the pin action saves. Which pin item is visible depends on
 * GlobalState.pinnedStateEnabled and on whether the quote is the "no current quote" string. That
 * check runs both when the menu is built and on resume.
 */
package com.melnotix.justbe;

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

import com.melnotix.justbe.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class LandingPageFragment extends Fragment {

    private static final String TAG = "VPLandingPageFragment";
    /**
     * Stays "" when there are no arguments, so later string calls always have a value.
     */
    private String quotePassedToUsInABundle = "";
    /**
     * Both stay null until onCreateOptionsMenu, which is why updatePinMenuItemVisibility checks
     * them.
     */
    private MenuItem pinMenuItem = null;
    private MenuItem unpinMenuItem = null;
    private ImageView bgImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        Bundle bundle = getArguments();

         // A bundle without a THE_QUOTE value keeps the "" default, so the split and trim calls
         // never see null.
         if (bundle != null)
            quotePassedToUsInABundle = bundle.getString("THE_QUOTE", "");

        getActivity().setTitle(R.string.app_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The display text can differ from the stored one. For example, "Hi  \nyou " becomes
        // "Hi\nyou\n".
        String currentQuote = removeBlankSpacesFromEndOfEachLine(quotePassedToUsInABundle);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_landing_page, container, false);
        TextView quoteTextView = (TextView) rootView.findViewById(R.id.put_quote_here);
        quoteTextView.setText(currentQuote);
        bgImageView = (ImageView)rootView.findViewById(R.id.landingPageBGImage);
        putRandomImageBehindQuoteIfUserHasImages(rootView);
        configureTextViewAppearance(quoteTextView, currentQuote);

        // Set the global state variable for the current quote, as stored, not as trimmed for show,
        // so that pinning, editing and deleting it find the same text.
        GlobalState.currentlyDisplayedQuote = quotePassedToUsInABundle;

        GlobalState.notificationsAreAlreadyRunning = true;
        return rootView;
    }

    private String removeBlankSpacesFromEndOfEachLine(String oldQuote) {
        // Splitting drops trailing empty lines, and each kept line gets a "\n". An empty quote
        // becomes "\n", one character long.
        String[] lines = oldQuote.split("\\n");
        StringBuilder sb = new StringBuilder();
        for(String s : lines) {
            String newLine = s.replaceAll("\\s+$", "");
            sb.append(newLine + "\n");
        }

        return sb.toString();
    }

    private void putRandomImageBehindQuoteIfUserHasImages(View rootView) {
        File rootDataDir = getActivity().getFilesDir();
        File[] availableImageFiles = FileUtils.getImageFiles(rootDataDir);

        // With no image files, the layout's own background stays in place.
        if(availableImageFiles.length != 0) {
            Random random = new Random();
            // Picks an index from 0 up to the length minus 1, so each file is equally likely.
            int randomInt = random.nextInt(availableImageFiles.length);
            File randomFile = availableImageFiles[randomInt];

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = GlobalState.BITMAP_OPTION_IN_SAMPLE_SIZE;

            try {
                Bitmap bitmap = BitmapFactory.decodeFile(randomFile.getCanonicalPath(), options);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                bitmapDrawable.setGravity(Gravity.FILL_HORIZONTAL);
                bgImageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                // If the file has been corrupted for some reason, just do nothing.
                // That way, the user will get the default landing page bg image.
            }
        }
    }

    private void configureTextViewAppearance(TextView quoteTextView, String currentQuote) {
        quoteTextView.setVerticalScrollBarEnabled(true);
        setTextAppearanceBasedOnQuoteLength(quoteTextView, currentQuote);

        // Set the text color
        quoteTextView.setTextColor(Color.rgb(0, 153, 213));
        quoteTextView.setLineSpacing(0, 1.0f);
    }

    /**
     * The length includes the newlines added by removeBlankSpacesFromEndOfEachLine. A one-line
     * quote of 94 characters counts as 95 and gets landingPageFont35sp, lengths under 70 all get
     * landingPageFont42sp, and 210 and above get landingPageFont15sp.
     */
    private void setTextAppearanceBasedOnQuoteLength(TextView quoteTextView, String currentQuote) {
        int quoteLength = currentQuote.length();

        if(quoteLength < 40) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont42sp);
        } else if(quoteLength < 50) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont42sp);
        } else if(quoteLength < 60) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont42sp);
        } else if(quoteLength < 70) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont42sp);
        } else if(quoteLength < 80) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont40sp);
        } else if(quoteLength < 90) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont37sp);
        } else if(quoteLength < 100) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont35sp);
        } else if(quoteLength < 115) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont30sp);
        } else if(quoteLength < 170) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont25sp);
        } else if(quoteLength < 210) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont20sp);
        } else if(quoteLength < 230) {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont15sp);
        } else {
            quoteTextView.setTextAppearance(getActivity(), R.style.landingPageFont15sp);
        }
    }

    /**
     * The text saved is the stored quote from GlobalState, not the trimmed display text.
     */
    private void handleUserPinsQuoteAction() {
        // Save the current quote as the pinned quote
        PreferencesUtils.handleUserPinsQuoteAction(getActivity().getBaseContext(), GlobalState.currentlyDisplayedQuote);
        unpinMenuItem.setVisible(true);
        pinMenuItem.setVisible(false);
    }

    private void handleUserUnpinsQuoteAction() {
        // Remove the pinned quote
        PreferencesUtils.handleUserUnpinsQuoteAction(getActivity().getBaseContext());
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
        // The pinned state may have changed on another screen, so visibility is recomputed each
        // time this one returns.
        updatePinMenuItemVisibility();
    }

    private void updatePinMenuItemVisibility() {
        if(pinMenuItem != null && unpinMenuItem != null) {
            // The placeholder quote gets neither item. Otherwise exactly one shows: unpin when
            // pinning is on globally, pin when it is off.
            if (quotePassedToUsInABundle.trim().equals(getString(R.string.landing_page_no_current_quote).trim())) {
                pinMenuItem.setVisible(false);
                unpinMenuItem.setVisible(false);
            } else if (GlobalState.pinnedStateEnabled == true) {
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
        // Returns true for the two pin items; any other item goes to the superclass.
        boolean bRetval = true;

        switch(item.getItemId()) {
            case R.id.menuItemPinQuote:
                Toast.makeText(getActivity(), "Pinned this quote", Toast.LENGTH_SHORT).show();
                handleUserPinsQuoteAction();
                break;
            case R.id.menuItemUnpinQuote:
                Toast.makeText(getActivity(), "Pin Removed", Toast.LENGTH_SHORT).show();
                handleUserUnpinsQuoteAction();
                break;
            default: bRetval = super.onOptionsItemSelected(item);
                break;
        }

        return bRetval;
    }
}
