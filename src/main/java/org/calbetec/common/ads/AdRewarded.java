/*
 * Requests a rewarded ad for the hosting activity and shows it the moment it loads, reporting each
 * stage to a per-request listener and then to a fallback listener through ConsentFormCallback.
 * loadAd starts the request and returns at once; the load callback and the reward listener run
 * later, and the AdRewardedCallback attached to the loaded ad handles show, show failure and
 * dismissal through the static accessors below. Lifecycle events drive the resumed flag, which
 * decides whether a freshly loaded ad is shown or dropped. While the listener field is set, a
 * loadAd call that passes a listener starts no new request.
 */
package org.calbetec.common.ads;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.consent.ui.ConsentFormCallback;
import org.calbetec.metronome.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads a rewarded ad and shows it as soon as it loads. Ad events go to a one-shot listener and to
 * a fallback listener. The listener stays registered until a load failure, an ad that loads
 * while paused, a reward, a show failure or the ad's dismissal clears it.
 */
public final class AdRewarded implements LifecycleObserver {

    private final @NotNull AppCompatActivity activity;
    /**
     * Set when an ad loads while resumed; cleared at each loadAd, on load failure, on show and on
     * show failure.
     */
    private @Nullable RewardedAd rewardedAd;
    /**
     * Per-request listener; cleared after a load failure, a paused load, a reward, a show failure
     * or a dismissal, so it is notified of at most one of these.
     */
    private @Nullable ConsentFormCallback listener;
    /**
     * Notified after the per-request listener for every event, and never cleared by this code.
     */
    private @Nullable ConsentFormCallback fallbackListener;
    /**
     * Starts true so an ad that loads before the first ON_RESUME event is still shown.
     */
    private boolean resumed;
    private final @NotNull String adUnitId;

    /**
     * A null adUnitId falls back to the string resource. Registering as an observer is what makes
     * onPause and onResume run.
     */
    public AdRewarded(@NotNull AppCompatActivity activity, @Nullable String adUnitId) {
        this.activity = activity;
        resumed = true;
        String string = adUnitId;
        if (string == null) {
            string = activity.getString(R.string.admob_ads_rewarded_id);
        }
        this.adUnitId = string;
        activity.getLifecycle().addObserver(this);
    }

    public AdRewarded(AppCompatActivity appCompatActivity, String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 2 of i is set, str is ignored and null is passed, so the resource id is used;
        // for example i = 2 gives null and i = 0 keeps str. The marker is unused.
        this(appCompatActivity, (i & 2) != 0 ? null : str);
    }

    /**
     * These static accessors let AdRewardedCallback read and change private state.
     */
    public static final boolean isResumed(AdRewarded rewarded) {
        return rewarded.resumed;
    }

    public static final ConsentFormCallback getListener(AdRewarded rewarded) {
        return rewarded.listener;
    }

    public static final void setRewardedAd(AdRewarded rewarded, RewardedAd rewardedAd) {
        rewarded.rewardedAd = rewardedAd;
    }

    public static final void setListener(AdRewarded rewarded, ConsentFormCallback listener) {
        rewarded.listener = listener;
    }

    public final @NotNull AppCompatActivity getActivity() {
        return this.activity;
    }

    public final @Nullable ConsentFormCallback getFallbackListener() {
        return this.fallbackListener;
    }

    public final @NotNull AdRewarded loadAd(@Nullable ConsentFormCallback listener) {
        if (listener != null) {
            ConsentFormCallback consentFormCallback = this.listener;
            if (consentFormCallback != null) {
                // Another listener is already registered: only notify the new one
                if (!Intrinsics.areEqual(consentFormCallback, listener)) {
                    listener.onFormLoaded();
                    return this;
                }
                // The same listener again is a no-op; the request already in flight will report to
                // it.
                return this;
            }
            this.listener = listener;
        }
        // Drops any earlier ad before the new request so a stale one is not kept.
        this.rewardedAd = null;
        if (this.listener != null) {
            // onFormDismissed marks the start of a request, sent to the per-request listener
            // before the fallback.
            this.listener.onFormDismissed();
        }
        ConsentFormCallback consentFormCallback2 = this.fallbackListener;
        if (consentFormCallback2 != null) {
            consentFormCallback2.onFormDismissed();
        }
        RewardedAd.load(this.activity, this.adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
            public void onAdFailedToLoad(@NotNull LoadAdError adError) {
                AdRewarded.this.rewardedAd = null;
                // For domain D, code 3 and message M this gives "domain: D, code: 3, message: M",
                // the same text shown in the toast and passed to both listeners.
                String message = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
                Toast.makeText(AdRewarded.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                if (AdRewarded.this.listener != null) {
                    ConsentFormCallback consentFormCallback3 = AdRewarded.this.listener;
                    if (consentFormCallback3 != null) {
                        consentFormCallback3.onErrorMessage(message);
                    }
                    // Clearing it lets the next loadAd with a listener start a fresh request.
                    AdRewarded.this.listener = null;
                }
                ConsentFormCallback consentFormCallback4 = AdRewarded.this.fallbackListener;
                if (consentFormCallback4 != null) {
                    consentFormCallback4.onErrorMessage(message);
                }
            }

            @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
            public void onAdLoaded(@NotNull RewardedAd loadedRewardedAd) {
                // While paused, the loaded ad is neither kept nor shown, and the listener is
                // released so the next loadAd starts a new request.
                if (!AdRewarded.this.resumed) {
                    AdRewarded.this.listener = null;
                } else {
                    AdRewarded.this.rewardedAd = loadedRewardedAd;
                    // The content callback is set before show so the show and dismiss events reach
                    // AdRewardedCallback.
                    loadedRewardedAd.setFullScreenContentCallback(new AdRewardedCallback(AdRewarded.this));
                    final AdRewarded adRewarded = AdRewarded.this;
                    loadedRewardedAd.show(adRewarded.getActivity(), new OnUserEarnedRewardListener() {
                        @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
                        public void onUserEarnedReward(@NotNull RewardItem item) {
                            if (adRewarded.listener != null) {
                                ConsentFormCallback consentFormCallback3 = adRewarded.listener;
                                if (consentFormCallback3 != null) {
                                    // The reward amount goes to onErrorCode; an amount of 10 calls
                                    // onErrorCode(10).
                                    consentFormCallback3.onErrorCode(item.getAmount());
                                }
                                // After a reward, the later dismissal reaches only the fallback
                                // listener.
                                adRewarded.listener = null;
                            }
                            ConsentFormCallback consentFormCallback4 = adRewarded.getFallbackListener();
                            if (consentFormCallback4 != null) {
                                consentFormCallback4.onErrorCode(item.getAmount());
                            }
                        }
                    });
                }
            }
        });
        return this;
    }

    /**
     * Paused state makes any ad that finishes loading now be discarded.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        this.resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        this.resumed = true;
    }
}
