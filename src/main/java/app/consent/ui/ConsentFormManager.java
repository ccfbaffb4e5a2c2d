/*
 * Runs the flow of the older consent SDK and records the outcome in AppPrefs as a ConsentStatus
 * string. requestConsent asks ConsentInformation for an update for the publisher id and hands this
 * manager to a ConsentInfoListener, which builds a form through createConsentForm, stores it with
 * setConsentForm and loads it. When loading finishes, the form listener built here fetches the
 * stored form and shows it, and on close it maps the user's choice to a stored status. The static
 * accessors give ConsentInfoListener access to the private form field and the builder.
 */
package app.consent.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.calbetec.metronome.R;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import app.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentFormManager {
    private final AppPrefs preferences = AppPrefs.Companion.getInstance();
    /**
     * Set by ConsentInfoListener before load(), then read back in onConsentFormLoaded, so both
     * steps must use the same manager.
     */
    private ConsentForm consentForm;

    public interface Callback {

    }

    public static final ConsentForm getConsentForm(ConsentFormManager consentFormManager) {
        return consentFormManager.consentForm;
    }

    public static final ConsentForm createConsentForm(ConsentFormManager consentFormManager, AppCompatActivity activity, String privacyUrl) {
        return consentFormManager.buildConsentForm(activity, privacyUrl);
    }

    public final Callback getCallback() {
        return null;
    }

    public static final void setConsentForm(ConsentFormManager consentFormManager, ConsentForm consentForm) {
        consentFormManager.consentForm = consentForm;
    }

    public final AppPrefs getPreferences() {
        return preferences;
    }

    /**
     * A malformed privacy URL is only printed, leaving url null for the builder. Any
     * RuntimeException from building shows a try-again toast and returns null, which
     * ConsentInfoListener treats as no form.
     */
    private final ConsentForm buildConsentForm(final AppCompatActivity activity, String privacyUrl) {
        URL url = null;
        try {
            url = new URL(privacyUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            // Both the personalized and the non-personalized options are offered, so the close
            // callback can report either choice.
            return new ConsentForm.Builder(activity, url).withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // A null status is stored as UNKNOWN, the same as every value other than
                    // PERSONALIZED and NON_PERSONALIZED.
                    if (consentStatus == null) {
                        ConsentPreferencesKt.setConsentStatus(getPreferences(), ConsentStatus.UNKNOWN);
                        return;
                    }
                    AppPrefs prefs;
                    ConsentStatus newStatus;
                    // Example: closing with NON_PERSONALIZED stores that name, while closing with
                    // UNKNOWN takes the default branch and returns before getCallback.
                    switch (consentStatus) {
                        case PERSONALIZED:
                            prefs = getPreferences();
                            newStatus = ConsentStatus.PERSONALIZED;
                            break;
                        case NON_PERSONALIZED:
                            prefs = getPreferences();
                            newStatus = ConsentStatus.NON_PERSONALIZED;
                            break;
                        default:
                            ConsentPreferencesKt.setConsentStatus(getPreferences(), ConsentStatus.UNKNOWN);
                            return;
                    }
                    ConsentPreferencesKt.setConsentStatus(prefs, newStatus);
                    ConsentFormManager.this.getCallback();
                }

                @Override
                public void onConsentFormError(String reason) {
                }

                @Override
                public void onConsentFormLoaded() {
                    // Shows the form stored on the manager and skips a null one; an exception from
                    // show() becomes a try-again toast instead of propagating.
                    try {
                        ConsentForm consentForm = ConsentFormManager.getConsentForm(ConsentFormManager.this);
                        if (consentForm != null) {
                            consentForm.show();
                        }
                        return;
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onConsentFormOpened() {
                }
            }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        } catch (RuntimeException e) {
            Toast.makeText(activity, activity.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * The single publisher id from resources is wrapped in a one-element array for
     * requestConsentInfoUpdate; the answer arrives at ConsentInfoListener.
     */
    public final void requestConsent(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        String[] publisherIds = new String[1];
        String publisherId = activity.getString(R.string.publisher_id);
        Intrinsics.checkNotNullExpressionValue(publisherId, "activity.getString(R.string.publisher_id)");
        publisherIds[0] = publisherId;
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoListener(activity, this));
    }
}
