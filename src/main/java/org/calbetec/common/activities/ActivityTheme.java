/*
 * Base activity that styles its theme light or dark from the app preferences and can rebuild
 * itself when that choice changes. getTheme styles the theme once and records which mode it
 * applied. onResume either recreates the activity when shouldRecreateOnResume is set and the
 * preferences now give the other mode, or, when shouldListenThemeChanges is set, registers a
 * listener that recreates on a dark mode change; onPause unregisters it. Subclasses tune this
 * through three boolean hooks and applyThemeOverlay, and recreation is finish, a fresh start of
 * the same class, then applyTransition.
 */
package org.calbetec.common.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.calbetec.metronome.R;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.prefs.AppPrefs;

import settings.ThemeHelper;

import kotlin.jvm.internal.Intrinsics;

public class ActivityTheme extends AppCompatActivity {
    /**
     * Mode the cached theme was styled with; set only when getTheme builds themeCache.
     */
    private boolean darkModeApplied;
    private SharedPreferences.OnSharedPreferenceChangeListener darkModeListener;
    private boolean followSystemTheme;
    /**
     * AppPrefs is resolved on first use through ThemeHolderFactory and then kept for the life of
     * the activity.
     */
    private final Lazy<AppPrefs> preferenceHelperLazy = LazyKt.lazy(ThemeHolderFactory.instance);
    /**
     * Styled theme built on the first getTheme call; while non-null it is returned unchanged, so a
     * new mode needs a new activity.
     */
    private Resources.Theme themeCache;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    protected final AppPrefs getPreferenceHelper() {
        return this.preferenceHelperLazy.getValue();
    }

    public boolean useExtraOverlay() {
        return false;
    }

    public boolean shouldRecreateOnResume() {
        return false;
    }

    public boolean shouldListenThemeChanges() {
        return false;
    }

    protected void applyThemeOverlay(Resources.Theme theme) {
    }

    protected void applyTransition() {
        overridePendingTransition(R.anim.return_enter, R.anim.recreate_exit);
    }

    protected void recreateActivity() {
        // finish runs first, then the same class starts fresh; applyTransition comes last so its
        // animation pair replaces any one a subclass's finish set.
        finish();
        startActivity(new Intent(this, getClass()));
        applyTransition();
    }

    public final boolean isThemeChanged() {
        // True when the mode recorded when the theme was styled differs from what the
        // preferences give now.
        return this.darkModeApplied != ThemeHelper.isDarkMode(getPreferenceHelper(), this.followSystemTheme);
    }

    @Override
    public Resources.Theme getTheme() {
        if (this.themeCache == null) {
            // Recorded only when the theme is styled, so isThemeChanged compares against the mode
            // this instance shows.
            this.darkModeApplied = ThemeHelper.isDarkMode(getPreferenceHelper(), this.followSystemTheme);
            Resources.Theme superTheme = super.getTheme();
            this.themeCache = superTheme;
            if (superTheme != null) {
                // Styles are applied with force true so the dark or light attributes override
                // those in the base theme; the optional overlay goes on top and applyThemeOverlay
                // runs last.
                superTheme.applyStyle(this.darkModeApplied ? R.style.theme_dark : R.style.theme_light, true);
            }
            if (useExtraOverlay() && this.themeCache != null) {
                this.themeCache.applyStyle(R.style.theme_overlay, true);
            }
            applyThemeOverlay(this.themeCache);
        }
        Resources.Theme cachedTheme = this.themeCache;
        // If super.getTheme() gave null, themeCache stays null and the next call tries to style
        // again.
        return cachedTheme == null ? super.getTheme() : cachedTheme;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.darkModeListener != null) {
            // Removed on every pause and added again on resume, so at most one listener is held
            // and none fires while paused.
            getPreferenceHelper().getPreferences().unregisterOnSharedPreferenceChangeListener(this.darkModeListener);
            this.darkModeListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches changes made while this activity was in the background with no listener;
        // returning skips registering a listener on an instance that is about to finish.
        if (shouldRecreateOnResume() && isThemeChanged()) {
            recreateActivity();
            return;
        }
        if (shouldListenThemeChanges()) {
            final String keyDarkMode = getString(R.string.preference_dark_mode);
            Intrinsics.checkNotNullExpressionValue(keyDarkMode, "getString(R.string.preference_dark_mode)");
            // The key is read once per resume and passed in, so each callback only compares
            // strings.
            SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    ActivityTheme.onDarkModePreferenceChanged(keyDarkMode, ActivityTheme.this, sharedPreferences, key);
                }
            };
            this.darkModeListener = onSharedPreferenceChangeListener;
            getPreferenceHelper().getPreferences().registerOnSharedPreferenceChangeListener(this.darkModeListener);
        }
    }

    // Recreates the activity when the dark mode preference changes the applied theme.
    private static final void onDarkModePreferenceChanged(String keyDarkMode, ActivityTheme activity, SharedPreferences sharedPreferences, String key) {
        // Both checks are needed: a change to another key, or a dark mode write that yields the
        // mode already shown, leaves the activity as it is.
        if (Intrinsics.areEqual(key, keyDarkMode) && activity.darkModeApplied != ThemeHelper.isDarkMode(activity.getPreferenceHelper(), activity.followSystemTheme)) {
            activity.recreateActivity();
        }
    }
}
