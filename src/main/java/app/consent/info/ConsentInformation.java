/*
 * Consent state queries plus a refresh. requestConsentInfoUpdate returns nothing and reports back
 * through the success or the failure listener. getConsentStatus answers with one of the four
 * status numbers, and a failure carries a ConsentError.
 */
package app.consent.info;

import android.app.Activity;

/**
 * The consent state of the user; statuses are 0 unknown, 1 not required, 2 required, 3 obtained.
 */
public interface ConsentInformation {

    int getConsentStatus();

    boolean isConsentFormAvailable();

    void requestConsentInfoUpdate(Activity activity, ConsentRequest params, OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener, OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener);

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(ConsentError consentError);
    }
}
