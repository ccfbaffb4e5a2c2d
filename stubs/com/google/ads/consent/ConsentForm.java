// Stand-in for com.google.ads.consent.ConsentForm and its Builder of the old Consent SDK: load()
// reports the form loaded and show() reports it opened; it closes only through close(), the user's
// answer, which the stand-in never gives by itself.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
    }

    public void load() {
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    public void show() {
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    /** The user answers the form with the given status. */
    public void close(ConsentStatus consentStatus) {
        if (listener != null) {
            listener.onConsentFormClosed(consentStatus, false);
        }
    }

    public static class Builder {
        private ConsentFormListener listener;

        /**
         * The context and privacy policy URL are ignored, while the Consent SDK uses them to build
         * the form it loads.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
