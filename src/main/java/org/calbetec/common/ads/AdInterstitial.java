/*
 * Loads and shows one full-screen interstitial ad at a time for an activity, reporting outcomes to
 * an optional ConsentDialogListener. The constructor registers the object as a lifecycle observer
 * and, when preload is set, starts loading at once. tryShow shows a loaded ad unless the wait
 * since the last showing has not passed, and otherwise may start a load. loadAd guards against
 * overlapping loads with isLoading, and showLoadedAd attaches callbacks that clear the ad once it
 * shows, is dismissed or fails, reloading after a dismissal when preload is set.
 */
package org.calbetec.common.ads;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import org.calbetec.metronome.R;

import app.consent.ui.ConsentDialogListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class AdInterstitial implements LifecycleObserver {
    private final AppCompatActivity activity;
    private final String adUnitId;
    private ConsentDialogListener listener;
    private InterstitialAd loadedAd;
    /**
     * Wall-clock milliseconds of the last showing; null until an ad has appeared, which makes
     * tryShow skip the wait check.
     */
    private Long lastShownTime;
    private boolean preload;
    /**
     * When set, the next successful load shows the ad at once; a failed load just clears it.
     */
    private boolean pendingShow;
    private boolean isLoading;
    private AppPrefs preferences;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public AdInterstitial(final AppCompatActivity activity, boolean preload, String adUnitId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.preload = preload;
        this.preferences = AppPrefs.Companion.get();
        // A null unit id falls back to the app's interstitial id resource.
        this.adUnitId = adUnitId == null ? activity.getString(R.string.admob_ads_interstitial_id) : adUnitId;
        // Registered so the ON_PAUSE handler below runs with the activity.
        activity.getLifecycle().addObserver(this);
        if (this.preload) {
            loadAd();
        }
    }

    private final void loadAd() {
        // Only one load runs at a time; a call during a load returns without queueing another.
        if (this.isLoading) {
            return;
        }
        this.isLoading = true;
        InterstitialAd.load(this.activity, this.adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Intrinsics.checkNotNullParameter(adError, "adError");
                // Clearing the ad and the loading flag lets a later tryShow start a fresh load.
                AdInterstitial.this.loadedAd = null;
                AdInterstitial.this.isLoading = false;
                if (AdInterstitial.this.pendingShow) {
                    AdInterstitial.this.pendingShow = false;
                }
                // The listener gets one onFormError string of the form "domain: X, code: N,
                // message: M" built from the load error.
                String message = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
                ConsentDialogListener listener = AdInterstitial.this.getListener();
                if (listener != null) {
                    listener.onFormError(message);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd loadedInterstitial) {
                Intrinsics.checkNotNullParameter(loadedInterstitial, "loadedInterstitial");
                AdInterstitial.this.loadedAd = loadedInterstitial;
                AdInterstitial.this.isLoading = false;
                // A show requested during the load happens here as soon as the ad arrives, before
                // the listener hears onFormOpened.
                if (AdInterstitial.this.pendingShow) {
                    AdInterstitial.this.pendingShow = false;
                    AdInterstitial.this.showLoadedAd();
                }
                ConsentDialogListener listener = AdInterstitial.this.getListener();
                if (listener != null) {
                    listener.onFormOpened();
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = this.preferenceListener;
        if (onSharedPreferenceChangeListener != null) {
            this.preferences.getPreferences().unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
            this.preferenceListener = null;
        }
    }

    private final void showLoadedAd() {
        InterstitialAd currentAd = this.loadedAd;
        if (currentAd != null) {
            // Callbacks are attached before show so every outcome clears loadedAd and the same ad
            // is never shown twice.
            currentAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal reports onFormAccepted and, for preloading instances, starts the
                    // next load so a later tryShow can show again without waiting.
                    AdInterstitial.this.loadedAd = null;
                    ConsentDialogListener listener = AdInterstitial.this.getListener();
                    if (listener != null) {
                        listener.onFormAccepted();
                    }
                    if (AdInterstitial.this.preload) {
                        AdInterstitial.this.loadAd();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Intrinsics.checkNotNullParameter(adError, "adError");
                    // A failed show also reports onFormAccepted but does not reload; the next
                    // tryShow starts the load.
                    AdInterstitial.this.loadedAd = null;
                    ConsentDialogListener listener = AdInterstitial.this.getListener();
                    if (listener != null) {
                        listener.onFormAccepted();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The wait tryShow enforces is measured from when the ad appeared, not from
                    // its dismissal.
                    AdInterstitial.this.lastShownTime = Long.valueOf(System.currentTimeMillis());
                    AdInterstitial.this.loadedAd = null;
                    ConsentDialogListener listener = AdInterstitial.this.getListener();
                    if (listener != null) {
                        listener.onFormDismissed();
                    }
                }
            });
        }
        InterstitialAd adToShow = this.loadedAd;
        if (adToShow != null) {
            adToShow.show(this.activity);
        }
    }

    public final ConsentDialogListener getListener() {
        return this.listener;
    }

    // Shows the loaded ad unless it was shown less than intervalSeconds ago.
    public final boolean tryShow(Integer intervalSeconds) {
        // A null interval, or no earlier showing, skips the wait entirely.
        if (intervalSeconds != null && this.lastShownTime != null) {
            long currentTimeMillis = System.currentTimeMillis();
            Long shownAt = this.lastShownTime;
            // E.g. intervalSeconds 30 and a showing 12000 ms ago: 12000 < 30000, so nothing is
            // shown; from 30000 ms on the check passes.
            if (currentTimeMillis - (shownAt != null ? shownAt.longValue() : System.currentTimeMillis()) < intervalSeconds.intValue() * 1000) {
                return false;
            }
        }
        if (this.loadedAd != null) {
            showLoadedAd();
            return true;
        }
        // Preloading instances load at construction and after a dismissed ad, so no load starts
        // here while one of those is still running.
        if (this.preload && this.isLoading) {
            return false;
        }
        // Starts a load (again after a failed load or show) and reports false; the loaded ad is
        // shown by a later tryShow.
        loadAd();
        return false;
    }

    public final void setListener(ConsentDialogListener consentDialogListener) {
        this.listener = consentDialogListener;
    }
}
