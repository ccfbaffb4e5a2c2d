// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK). A load answers
// on the main thread and fails with a no-fill error, unless a test called setFill(true). show()
// reports the ad shown and grants no reward by itself: only a test's own earnReward() call does;
// it stays up until dismiss() (the user closing it).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static boolean fill;
    private static AdRequest lastRequest;

    private static RewardedAd shown;

    private FullScreenContentCallback fullScreenContentCallback;
    private OnUserEarnedRewardListener rewardListener;

    /**
     * The context and ad unit ID are ignored, so unlike the SDK nothing is fetched and the result
     * hangs only on the fill flag as it stood at this call.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        lastRequest = adRequest;
        final boolean fills = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                loadCallback.onAdLoaded(new RewardedAd());
            } else {
                loadCallback.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        shown = this;
        rewardListener = onUserEarnedRewardListener;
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

    /** A test's own call: the user watched the last shown ad to its end and earns its reward. */
    public static void earnReward(final int amount) {
        // With no ad shown yet, shown is null and this throws NullPointerException.
        shown.rewardListener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return amount;
            }

            @Override
            public String getType() {
                // The type is fixed here, while the SDK gives the reward type set up for the ad
                // unit.
                return "reward";
            }
        });
    }

    /** Whether later loads fill (false at start). */
    public static void setFill(boolean fills) {
        fill = fills;
    }

    /** The request of the last load, as the caller built it. */
    public static AdRequest getLastRequest() {
        return lastRequest;
    }
}
