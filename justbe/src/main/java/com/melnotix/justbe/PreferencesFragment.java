package com.melnotix.justbe;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * The settings: minutes between notifications, read again at the next start, and a switch that
 * cancels or schedules the reminder alarm at once.
 */
public class PreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // findPreference returns null if this key is not in R.xml.preferences, and the next line
        // would then throw.
        Preference disableNotifications = findPreference(PreferencesUtils.getPrefsKeyForDisableNotifications(getActivity()));
        disableNotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The global flag is updated before acting, so other screens see the new setting
                // at once.
                GlobalState.notificationsAreDisabled = (Boolean) newValue;
                if (GlobalState.notificationsAreDisabled) {
                    NotificationUtils.turnOffNotifications(getActivity());
                } else {
                    NotificationUtils.turnOnNotifications(getActivity());
                }
                // Returning true lets the preference store the new value.
                return true;
            }
        });
    }
}
