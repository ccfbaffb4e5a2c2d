// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads SDK). A load
// answers on the main thread and fails with a no-fill error, unless a test called setFill(true).
// show() reports the ad shown; it stays up until dismiss() (the user closing it) is called.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static boolean fill;
    private static int showCount;
    private static InterstitialAd lastShown;

    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * The context, ad unit ID and request are ignored, so unlike the SDK nothing is fetched and
     * the result hangs only on the fill flag as it stood at this call.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        final boolean fills = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /**
     * Unlike the SDK, no impression or click is ever reported to the callback.
     */
    public void show(Activity activity) {
        showCount++;
        lastShown = this;
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
    }

    /** The user closes the shown ad. */
    public void dismiss() {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }

    /** Whether later loads fill (false at start). */
    public static void setFill(boolean fills) {
        fill = fills;
    }

    public static int getShowCount() {
        return showCount;
    }

    public static InterstitialAd getLastShown() {
        return lastShown;
    }
}
