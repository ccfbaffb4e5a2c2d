/*
 * Passes ad listener callbacks on to an AdEventCallback. Five events go through unchanged, and the
 * error-data failure is converted with toAdError before it is passed on. The leave-application and
 * integer-code failure callbacks are dropped. With a null delegate, every method does nothing.
 */
package app.ads2;

import app.ads.AdEventCallback;

/** Forward Ad Events to an AdEventCallback. */
public final class AdListenerForwarder extends AdListenerBase {
    /**
     * May be null. Each forwarding method checks it before calling it.
     */
    private final AdEventCallback delegate;

    public AdListenerForwarder(AdEventCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onAdClicked() {
        if (delegate != null) {
            delegate.onAdClicked();
        }
    }

    @Override
    public final void onAdLeftApplication() {
        // NO OP
    }

    @Override
    public final void onAdClosed() {
        if (delegate != null) {
            delegate.onAdClosed();
        }
    }

    @Override
    public final void onAdImpression() {
        if (delegate != null) {
            delegate.onAdImpression();
        }
    }

    @Override
    public final void onAdLoaded() {
        if (delegate != null) {
            delegate.onAdLoaded();
        }
    }

    @Override
    public final void onAdOpened() {
        if (delegate != null) {
            delegate.onAdOpened();
        }
    }

    @Override
    public final void onAdFailedToLoadWithError(AdEventData adEventData) {
        if (delegate != null) {
            // Only this failure form reaches the delegate, and only after its data is turned into
            // the delegate's error type.
            delegate.onAdFailedToLoad(adEventData.toAdError());
        }
    }

    /**
     * The integer-code failure is ignored, so a delegate hears of load failures only through
     * onAdFailedToLoadWithError.
     */
    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // NO OP
    }
}
