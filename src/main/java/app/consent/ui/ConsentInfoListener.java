/*
 * Receives the result of the consent info update that ConsentFormManager.requestConsent starts. On
 * success, when the location check passes, it builds a form on the manager and loads it, and the
 * manager's form listener then shows it. On any other outcome it calls the manager's getCallback.
 * The activity supplies the application context, the privacy URL string and the toast messages.
 */
package app.consent.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.calbetec.metronome.R;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentInfoListener implements ConsentInfoUpdateListener {

    /**
     * Shared with the form listener through the manager's static accessors; the form stored on it
     * is the one that gets loaded.
     */
    final ConsentFormManager formManager;
    final AppCompatActivity activity;

    ConsentInfoListener(AppCompatActivity activity, ConsentFormManager formManager) {
        this.activity = activity;
        this.formManager = formManager;
    }

    /**
     * A form is built only when isRequestLocationInEeaOrUnknown() is true. It is stored on the
     * manager before load() runs, because the form listener's onConsentFormLoaded() fetches it from
     * there. Otherwise, or if the form is null, control falls through to getCallback().
     */
    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        if (ConsentInformation.getInstance(activity.getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
            String privacyUrl = activity.getString(R.string.privacy_url);
            Intrinsics.checkNotNullExpressionValue(privacyUrl, "activity.getString(R.string.privacy_url)");
            ConsentFormManager.setConsentForm(formManager, ConsentFormManager.createConsentForm(formManager, activity, privacyUrl));
            if (ConsentFormManager.getConsentForm(formManager) != null) {
                // An exception from load() becomes a load-error toast, and the method returns
                // without reaching getCallback.
                try {
                    ConsentForm consentForm = ConsentFormManager.getConsentForm(formManager);
                    if (consentForm != null) {
                        consentForm.load();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.load_consent_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        formManager.getCallback();

    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        Intrinsics.checkNotNullParameter(errorDescription, "errorDescription");
        formManager.getCallback();
    }
}
