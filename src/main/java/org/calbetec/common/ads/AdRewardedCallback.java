/*
 * Receives full-screen events for an ad shown by AdRewarded and forwards each to its per-request
 * listener and then its fallback listener, using AdRewarded's static accessors because the fields
 * are private. Dismissal and show failure end the request by clearing the listener; showing only
 * clears the stored ad, leaving the listener for the reward and dismissal.
 */
package org.calbetec.common.ads;

import android.widget.Toast;

import app.consent.ui.ConsentFormCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.jetbrains.annotations.NotNull;

public final class AdRewardedCallback extends FullScreenContentCallback {
    /**
     * The owner whose listeners and stored ad these events update.
     */
    final AdRewarded rewarded;

    AdRewardedCallback(AdRewarded rewarded) {
        this.rewarded = rewarded;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        // Dismissal maps to onFormShown; if a reward already cleared the listener, only the
        // fallback hears it.
        if (AdRewarded.getListener(this.rewarded) != null) {
            ConsentFormCallback listener = AdRewarded.getListener(this.rewarded);
            if (listener != null) {
                listener.onFormShown();
            }
            AdRewarded.setListener(this.rewarded, null);
        }
        ConsentFormCallback fallbackListener = this.rewarded.getFallbackListener();
        if (fallbackListener != null) {
            fallbackListener.onFormShown();
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        // The ad has been shown and cannot be shown again, so the reference is dropped.
        AdRewarded.setRewardedAd(this.rewarded, null);
        ConsentFormCallback listener = AdRewarded.getListener(this.rewarded);
        if (listener != null) {
            listener.onFormClosed();
        }
        ConsentFormCallback fallbackListener = this.rewarded.getFallbackListener();
        if (fallbackListener != null) {
            fallbackListener.onFormClosed();
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
        AdRewarded.setRewardedAd(this.rewarded, null);
        // Same message format and toast as a load failure, so both failure paths look alike to the
        // listeners.
        String message = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
        Toast.makeText(this.rewarded.getActivity(), message, Toast.LENGTH_SHORT).show();
        if (AdRewarded.getListener(this.rewarded) != null) {
            ConsentFormCallback listener = AdRewarded.getListener(this.rewarded);
            if (listener != null) {
                listener.onErrorMessage(message);
            }
            AdRewarded.setListener(this.rewarded, null);
        }
        ConsentFormCallback fallbackListener = this.rewarded.getFallbackListener();
        if (fallbackListener != null) {
            fallbackListener.onErrorMessage(message);
        }
    }
}
