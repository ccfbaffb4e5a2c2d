/*
 * Shows the preference screen from R.xml.preferences and passes clicks on AdPreference items to
 * the host. The host must first be set through setHostActivity.
 */
package settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.calbetec.common.ads.AdPreference;
import org.calbetec.metronome.R;

import app.consent.ui.ConsentInfoCallback;

/**
 * The app's preferences; a click on the rewarded-ad preference asks the host for an ad.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Stays null until it is set; until then, clicks fall through to the default handling.
     */
    private ConsentInfoCallback hostActivity;

    public final void setHostActivity(ConsentInfoCallback hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference instanceof AdPreference && hostActivity != null) {
            hostActivity.onConsentLoaded((AdPreference) preference);
            // Returning true marks the click as handled, so the default preference handling is
            // skipped.
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }
}
