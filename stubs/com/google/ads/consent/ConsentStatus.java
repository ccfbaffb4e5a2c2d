// Stand-in for com.google.ads.consent.ConsentStatus of the old Consent SDK, which can't be had here.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
