/*
 * Stores the older SDK's ConsentStatus in AppPrefs as its toString() text under
 * consent_status_key, and reads a boolean under consent_flag_key.
 */
package app.consent.ui;

import org.calbetec.metronome.R;

import com.google.ads.consent.ConsentStatus;

import app.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentPreferencesKt {

    public static final boolean getConsentFlag(AppPrefs prefs, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(prefs, "<this>");
        return prefs.getBoolean(R.string.consent_flag_key, defaultValue);
    }

    public static final ConsentStatus getConsentStatus(AppPrefs prefs, ConsentStatus defaultStatus) {
        Intrinsics.checkNotNullParameter(prefs, "<this>");
        Intrinsics.checkNotNullParameter(defaultStatus, "default");
        // The default is passed as text too, and the stored text is turned back into a constant by
        // ConsentStatus.valueOf; text that names no constant makes valueOf throw
        // IllegalArgumentException.
        return ConsentStatus.valueOf(prefs.getString(R.string.consent_status_key, defaultStatus.toString()));
    }

    public static final void setConsentStatus(AppPrefs prefs, ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(prefs, "<this>");
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        prefs.putString(R.string.consent_status_key, consentStatus.toString());
    }
}
