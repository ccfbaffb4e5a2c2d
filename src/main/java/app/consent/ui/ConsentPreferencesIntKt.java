/*
 * Reads and writes the consent status int in AppPrefs under the consent_int_key string resource.
 * In getConsentIntOrDefault, setting bit 1 of mask replaces the given default with 0, and the last
 * argument is ignored.
 */
package app.consent.ui;

import org.calbetec.metronome.R;

import app.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentPreferencesIntKt {
    public static final int getConsentInt(AppPrefs prefs, int defaultValue) {
        Intrinsics.checkNotNullParameter(prefs, "<this>");
        return prefs.getInt(R.string.consent_int_key, defaultValue);
    }

    public static final void setConsentInt(AppPrefs prefs, int value) {
        Intrinsics.checkNotNullParameter(prefs, "<this>");
        prefs.putInt(R.string.consent_int_key, value);
    }

    public static int getConsentIntOrDefault(AppPrefs appPrefs, int defaultValue, int mask, Object obj) {
        if ((mask & 1) != 0) {
            defaultValue = 0;
        }
        return getConsentInt(appPrefs, defaultValue);
    }
}
