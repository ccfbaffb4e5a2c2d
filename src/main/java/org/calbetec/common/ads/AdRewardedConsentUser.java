/*
 * Requests a rewarded ad and shows it as soon as it loads, reporting each stage to a per-request
 * listener and then a fallback listener, as AdRewarded does, but builds each request from the
 * stored consent status. Preferences are fetched lazily from the AppPrefs singleton through
 * ConsentInformationProvider. Any status other than PERSONALIZED makes the request ask for
 * non-personalized ads. AdRewardedConsentUserCallback handles show, show failure and dismissal
 * through the static accessors, and the lifecycle-driven resumed flag decides whether a loaded ad
 * is shown.
 */
package org.calbetec.common.ads;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.consent.ui.ConsentFormCallback;
import app.consent.ui.ConsentPreferencesKt;
import app.prefs.AppPrefs;
import org.calbetec.metronome.R;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdRewardedConsentUser implements LifecycleObserver {
    private final @NotNull AppCompatActivity activity;
    /**
     * Resolved on first use only, so building this object does not touch preferences.
     */
    private final @NotNull Lazy<AppPrefs> preferencesLazy;
    private @Nullable ConsentFormCallback fallbackListener;
    /**
     * Per-request listener; cleared after a load failure, a paused load, a reward, a show failure
     * or a dismissal.
     */
    private @Nullable ConsentFormCallback listener;
    private final @NotNull String adUnitId;
    private @Nullable RewardedAd rewardedAd;
    /**
     * Starts true so an ad that loads before the first ON_RESUME event is still shown.
     */
    private boolean resumed;

    /**
     * A null adUnitId falls back to the string resource; adding the observer is what makes onPause
     * and onResume run.
     */
    public AdRewardedConsentUser(@NotNull AppCompatActivity activity, @Nullable String adUnitId) {
        this.activity = activity;
        this.preferencesLazy = LazyKt.lazy(ConsentInformationProvider.INSTANCE);
        this.resumed = true;
        String string = adUnitId;
        if (string == null) {
            string = activity.getString(R.string.admob_ads_rewarded_id);
        }
        this.adUnitId = string;
        activity.getLifecycle().addObserver(this);
    }

    /**
     * These static accessors let AdRewardedConsentUserCallback reach private state.
     */
    public static final boolean isResumed(AdRewardedConsentUser user) {
        return user.resumed;
    }

    public static final ConsentFormCallback getListener(AdRewardedConsentUser user) {
        return user.listener;
    }

    public static final void setRewardedAd(AdRewardedConsentUser user, RewardedAd rewardedAd) {
        user.rewardedAd = rewardedAd;
    }

    public static final void setListener(AdRewardedConsentUser user, ConsentFormCallback listener) {
        user.listener = listener;
    }

    /**
     * The first call runs ConsentInformationProvider; later calls return the same AppPrefs.
     */
    private final AppPrefs getPreferences() {
        return this.preferencesLazy.getValue();
    }

    /**
     * Built for each request, so a consent change between two loadAd calls affects the next ad.
     */
    private final AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Request non-personalized ads unless the user consented to personalized ones
        if (ConsentPreferencesKt.getConsentStatus(getPreferences(), ConsentStatus.UNKNOWN) != ConsentStatus.PERSONALIZED) {
            Bundle extras = new Bundle();
            // The npa extra set to "1" marks the request as non-personalized for the AdMob
            // adapter.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public final @NotNull AppCompatActivity getActivity() {
        return this.activity;
    }

    public final @Nullable ConsentFormCallback getFallbackListener() {
        return this.fallbackListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        this.resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        this.resumed = true;
    }

    public final @NotNull AdRewardedConsentUser loadAd(@Nullable ConsentFormCallback listener) {
        if (listener != null) {
            ConsentFormCallback consentFormCallback = this.listener;
            if (consentFormCallback != null) {
                // Another listener is already registered: only notify the new one
                if (!Intrinsics.areEqual(consentFormCallback, listener)) {
                    listener.onFormLoaded();
                }
                // Either way no second request starts while one listener is registered.
                return this;
            }
            this.listener = listener;
        }
        // Drops any earlier ad, then sends onFormDismissed as the start-of-request signal, to the
        // listener before the fallback.
        this.rewardedAd = null;
        if (this.listener != null) {
            this.listener.onFormDismissed();
        }
        ConsentFormCallback consentFormCallback2 = this.fallbackListener;
        if (consentFormCallback2 != null) {
            consentFormCallback2.onFormDismissed();
        }
        // Consent is read here, after the listener checks, so a call that returns early never
        // reads preferences.
        AdRequest buildAdRequest = buildAdRequest();
        RewardedAd.load(this.activity, this.adUnitId, buildAdRequest, new RewardedAdLoadCallback() {
            @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
            public void onAdFailedToLoad(@NotNull LoadAdError adError) {
                AdRewardedConsentUser.this.rewardedAd = null;
                // For domain D, code 3 and message M this gives "domain: D, code: 3, message: M".
                String message = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
                Toast.makeText(AdRewardedConsentUser.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                if (AdRewardedConsentUser.this.listener != null) {
                    ConsentFormCallback consentFormCallback3 = AdRewardedConsentUser.this.listener;
                    if (consentFormCallback3 != null) {
                        consentFormCallback3.onErrorMessage(message);
                    }
                    // Clearing it lets the next loadAd with a listener start a fresh request.
                    AdRewardedConsentUser.this.listener = null;
                }
                ConsentFormCallback consentFormCallback4 = AdRewardedConsentUser.this.fallbackListener;
                if (consentFormCallback4 != null) {
                    consentFormCallback4.onErrorMessage(message);
                }
            }

            @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
            public void onAdLoaded(@NotNull RewardedAd loadedRewardedAd) {
                // While paused, the loaded ad is neither kept nor shown, and the listener is
                // released so the next loadAd starts a new request.
                if (!AdRewardedConsentUser.this.resumed) {
                    AdRewardedConsentUser.this.listener = null;
                } else {
                    AdRewardedConsentUser.this.rewardedAd = loadedRewardedAd;
                    // Set before show so the show and dismiss events reach the callback.
                    loadedRewardedAd.setFullScreenContentCallback(new AdRewardedConsentUserCallback(AdRewardedConsentUser.this));
                    final AdRewardedConsentUser adRewardedConsentUser2 = AdRewardedConsentUser.this;
                    loadedRewardedAd.show(adRewardedConsentUser2.getActivity(), new OnUserEarnedRewardListener() {
                        @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
                        public void onUserEarnedReward(@NotNull RewardItem item) {
                            if (adRewardedConsentUser2.listener != null) {
                                ConsentFormCallback consentFormCallback3 = adRewardedConsentUser2.listener;
                                if (consentFormCallback3 != null) {
                                    // The reward amount goes to onErrorCode; an amount of 10 calls
                                    // onErrorCode(10).
                                    consentFormCallback3.onErrorCode(item.getAmount());
                                }
                                // After a reward, the later dismissal reaches only the fallback
                                // listener.
                                adRewardedConsentUser2.listener = null;
                            }
                            ConsentFormCallback consentFormCallback4 = adRewardedConsentUser2.getFallbackListener();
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
}
