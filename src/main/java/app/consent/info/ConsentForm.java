/*
 * The caller shows the form over an activity and learns the outcome only through the dismissal
 * listener, since show returns nothing.
 */
package app.consent.info;

import android.app.Activity;

/**
 * A loaded consent form; the listener hears when the user closes it (with null when no error).
 */
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentError consentError);
    }
}
