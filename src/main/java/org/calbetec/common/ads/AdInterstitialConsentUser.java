/*
 * Lifecycle observer that, on its owner's ON_PAUSE, removes its shared preference listener from
 * the AppPrefs preferences and clears the field.
 */
package org.calbetec.common.ads;

import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.prefs.AppPrefs;

public final class AdInterstitialConsentUser implements LifecycleObserver {
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private AppPrefs preferences;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = this.preferenceListener;
        // With no listener held this does nothing, and clearing the field makes a second pause a
        // no-op.
        if (onSharedPreferenceChangeListener != null) {
            this.preferences.getPreferences().unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
            this.preferenceListener = null;
        }
    }
}
