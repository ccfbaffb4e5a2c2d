package app.consent.ui;

import app.StringIds;

import com.google.ads.consent.ConsentStatus;

import prefs.AppPrefs;

import y5.i_2;

public final class ConsentPreferencesKt {

    public static final boolean getConsentFlag(AppPrefs prefs, boolean defaultValue) {
        i_2.e(prefs, "<this>");
        return prefs.getBoolean(StringIds.consent_flag_key, defaultValue);
    }

    /**
     * Written with toString() and read back with valueOf, so both must use the constant's name. An
     * unrecognised stored string makes valueOf throw IllegalArgumentException.
     */
    public static final ConsentStatus getConsentStatus(AppPrefs prefs, ConsentStatus defaultStatus) {
        i_2.e(prefs, "<this>");
        i_2.e(defaultStatus, "default");
        return ConsentStatus.valueOf(prefs.getString(StringIds.consent_status_key, defaultStatus.toString()));
    }

    public static final void setConsentStatus(AppPrefs prefs, ConsentStatus consentStatus) {
        i_2.e(prefs, "<this>");
        i_2.e(consentStatus, "consentStatus");
        prefs.putString(StringIds.consent_status_key, consentStatus.toString());
    }
}
