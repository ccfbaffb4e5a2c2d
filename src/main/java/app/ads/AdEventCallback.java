/*
 * Base for ad event listeners: every method has an empty body, so a subclass overrides only the
 * events it cares about.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;

/** Receives the events of an ad; each does nothing unless overridden. */
public abstract class AdEventCallback {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
