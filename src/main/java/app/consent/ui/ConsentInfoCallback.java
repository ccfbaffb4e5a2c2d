/*
 * Single-method interface whose onConsentLoaded receives a ConsentFormCallback.
 */
package app.consent.ui;

public interface ConsentInfoCallback {
    public void onConsentLoaded(ConsentFormCallback consentFormCallback);
}
