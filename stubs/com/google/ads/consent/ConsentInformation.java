// Stand-in for com.google.ads.consent.ConsentInformation of the old Consent SDK: an update answers
// with the status held here (UNKNOWN at start) and the request location is outside the EEA, so no
// consent is asked for.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;

    private final Context context;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ConsentInformation(appContext);
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers at once on the calling thread and ignores the publisher ids, where the Consent
        // SDK asks its server first.
        listener.onConsentInfoUpdated(consentStatus);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
