/*
 * Receives full-screen events for an ad shown by AdRewardedConsentUser and forwards each to its
 * per-request listener and then its fallback listener, through the owner's static accessors.
 * Dismissal maps to onFormShown, showing to onFormClosed and show failure to onErrorMessage with a
 * toast. Dismissal and show failure clear the listener so the owner's next loadAd can start a new
 * request.
 */
package org.calbetec.common.ads;

import android.widget.Toast;

import app.consent.ui.ConsentFormCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.jetbrains.annotations.NotNull;

public final class AdRewardedConsentUserCallback extends FullScreenContentCallback {

    /**
     * The owner whose listeners and stored ad these events update.
     */
    final @NotNull AdRewardedConsentUser user;
    AdRewardedConsentUserCallback(@NotNull AdRewardedConsentUser user) {
        this.user = user;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        // If a reward already cleared the listener, only the fallback is told of the dismissal.
        if (AdRewardedConsentUser.getListener(this.user) != null) {
            ConsentFormCallback listener = AdRewardedConsentUser.getListener(this.user);
            if (listener != null) {
                listener.onFormShown();
            }
            AdRewardedConsentUser.setListener(this.user, null);
        }
        ConsentFormCallback fallbackListener = this.user.getFallbackListener();
        if (fallbackListener != null) {
            fallbackListener.onFormShown();
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        // This clears the ad but keeps the listener registered, unlike dismissal and show failure.
        AdRewardedConsentUser.setRewardedAd(this.user, null);
        ConsentFormCallback listener = AdRewardedConsentUser.getListener(this.user);
        if (listener != null) {
            listener.onFormClosed();
        }
        ConsentFormCallback fallbackListener = this.user.getFallbackListener();
        if (fallbackListener != null) {
            fallbackListener.onFormClosed();
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
        AdRewardedConsentUser.setRewardedAd(this.user, null);
        // For domain D, code 3 and message M this gives "domain: D, code: 3, message: M", shown as
        // a toast and sent to both listeners.
        String message = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
        Toast.makeText(this.user.getActivity(), message, Toast.LENGTH_SHORT).show();
        if (AdRewardedConsentUser.getListener(this.user) != null) {
            ConsentFormCallback listener = AdRewardedConsentUser.getListener(this.user);
            if (listener != null) {
                listener.onErrorMessage(message);
            }
            AdRewardedConsentUser.setListener(this.user, null);
        }
        ConsentFormCallback fallbackListener = this.user.getFallbackListener();
        if (fallbackListener != null) {
            fallbackListener.onErrorMessage(message);
        }
    }
}
