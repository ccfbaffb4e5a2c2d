/*
 * Settings row that offers a limited number of ad uses, keeps how many remain in AppPrefs under
 * its own key, and swaps itself for a dependent preference once none are left. The count starts
 * from the layout's count attribute, default 1, and is replaced by any stored value. Consent form
 * callbacks switch between the NORMAL and LOADING states, and onErrorCode spends one use.
 * refreshViews draws the state into the counter and progress views found in onBindViewHolder, but
 * only after onAttached has found a dependency key.
 */
package org.calbetec.common.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import org.calbetec.metronome.R;

import app.consent.ui.ConsentFormCallback;

import app.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class AdPreference extends Preference implements ConsentFormCallback {

    private AppPrefs preferences;
    private AdPreference.AdState state;
    private boolean attached;
    /**
     * Remaining uses: above zero this row is shown, at zero or below the dependent preference is
     * shown instead.
     */
    private int count;
    /**
     * Key of the preference that replaces this row once uses run out; while it is null
     * refreshViews never acts.
     */
    private String dependencyKey;
    private Preference dependentPreference;
    private TextView summaryView;
    private ProgressBar progressBar;

    /**
     * Reads no attributes, so dependencyKey and preferences stay null: the row stays hidden and
     * onErrorCode changes nothing.
     */
    public AdPreference(Context context) {
        super(context);
        this.state = AdPreference.AdState.NORMAL;
        this.count = 1;

        Intrinsics.checkNotNullParameter(context, "context");
        setWidgetLayoutResource(R.layout.preference_ad);
        // Starts hidden; only refreshViews, once attached, makes it visible.
        setVisible(false);
    }

    public AdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.state = AdPreference.AdState.NORMAL;
        this.count = 1;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setWidgetLayoutResource(R.layout.preference_ad);
        setVisible(false);
        readAttributes(context, attrs);
    }

    public AdPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.state = AdPreference.AdState.NORMAL;
        this.count = 1;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setWidgetLayoutResource(R.layout.preference_ad);
        setVisible(false);
        readAttributes(context, attrs);
    }

    public AdPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.state = AdPreference.AdState.NORMAL;
        this.count = 1;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setWidgetLayoutResource(R.layout.preference_ad);
        setVisible(false);
        readAttributes(context, attrs);
    }

    private final void readAttributes(Context context, AttributeSet attributeSet) {
        this.preferences = AppPrefs.Companion.get();
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.AdPreference);
        Intrinsics.checkNotNullExpressionValue(attributes, "context.obtainStyledAttr…R.styleable.AdPreference)");
        try {
            // The layout value replaces the default 1, then a value stored under getKey() replaces
            // that; e.g. layout 3 with a stored 1 gives count 1.
            this.count = attributes.getInt(R.styleable.AdPreference_count, this.count);
            this.dependencyKey = attributes.getString(R.styleable.AdPreference_dependencyKey);
            // a stored count overrides the one from the layout
            AppPrefs preferenceHelper = this.preferences;
            this.count = preferenceHelper != null ? preferenceHelper.getInt(getKey(), this.count) : this.count;
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            attributes.recycle();
        }
    }

    private final void setLoadingState() {
        this.state = AdPreference.AdState.LOADING;
        refreshViews();
    }

    private final void setNormalState() {
        this.state = AdPreference.AdState.NORMAL;
        refreshViews();
    }

    // Shows this preference while uses remain, otherwise the dependent one.
    private final void refreshViews() {
        // Nothing changes until onAttached() has found a dependency key.
        if (this.attached) {
            if (this.count > 0) {
                setVisible(true);
                Preference preference = this.dependentPreference;
                if (preference != null) {
                    preference.setVisible(false);
                }
                // Ordinal 0 is NORMAL and 1 is LOADING, so the order of AdState's constants
                // matters here.
                int stateIndex = this.state.ordinal();
                if (stateIndex == 0) {
                    setSummary(R.string.ad_ready);
                    View progressView = this.progressBar;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    // The number shows only for two or more uses: count 1 hides the counter, count
                    // 3 shows "3".
                    if (this.count < 2) {
                        TextView hiddenCounter = this.summaryView;
                        if (hiddenCounter != null) {
                            hiddenCounter.setVisibility(View.GONE);
                        }
                    }
                    if (this.count > 1) {
                        TextView counterText = this.summaryView;
                        if (counterText != null) {
                            counterText.setText(String.valueOf(this.count));
                        }
                        TextView shownCounter = this.summaryView;
                        if (shownCounter != null) {
                            shownCounter.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (stateIndex != 1) {
                    return;
                }
                // Loading hides the counter and shows the progress bar in its place.
                setSummary(R.string.ad_loading);
                TextView loadingCounter = this.summaryView;
                if (loadingCounter != null) {
                    loadingCounter.setVisibility(View.GONE);
                }
                View loadingProgress = this.progressBar;
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            // Count 0 or below: the dependent preference takes this row's place.
            Preference preference2 = this.dependentPreference;
            if (preference2 != null) {
                preference2.setVisible(true);
            }
            setVisible(false);
        }
    }

    @Override
    public void onFormLoaded() {
        setNormalState();
    }

    @Override
    public void onFormDismissed() {
        // A dismissed consent form starts the loading display, which onFormShown, onFormLoaded or
        // an error returns to NORMAL.
        setLoadingState();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (this.dependencyKey != null) {
            this.attached = true;
            // If no preference has that key the lookup gives null, and refreshViews then only
            // toggles this row.
            this.dependentPreference = findPreferenceInHierarchy(this.dependencyKey);
        }
        refreshViews();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onBindViewHolder(holder);
        // Looked up on each bind because the row's view can be rebound; an absent or differently
        // typed view leaves the field null, which refreshViews tolerates.
        View counterView = holder.findViewById(R.id.ad_counter);
        this.summaryView = counterView instanceof TextView ? (TextView) counterView : null;
        View progressView = holder.findViewById(R.id.ad_progress);
        this.progressBar = progressView instanceof ProgressBar ? (ProgressBar) progressView : null;
        refreshViews();
    }

    @Override
    public void onDetached() {
        // Cleared before super so later refreshViews calls change nothing and no stale dependent
        // is kept.
        this.attached = false;
        this.dependentPreference = null;
        super.onDetached();
    }

    @Override
    public void onFormShown() {
        setNormalState();
    }

    @Override
    public void onFormClosed() {
    }

    @Override
    public void onErrorCode(Integer reasonCode) {
        AppPrefs appPrefs = this.preferences;
        if (appPrefs != null) {
            String key = getKey();
            Intrinsics.checkNotNullExpressionValue(key, "key");
            // Writes count minus one under getKey() and reads it back, so count follows the stored
            // value: 3 becomes 2, and 1 becomes 0, which sends refreshViews to the
            // dependent-preference branch.
            appPrefs.putInt(key, this.count - 1);
        }
        AppPrefs appPrefs2 = this.preferences;
        if (appPrefs2 != null) {
            String key2 = getKey();
            Intrinsics.checkNotNullExpressionValue(key2, "key");
            this.count = appPrefs2.getInt(key2, this.count);
            // Redraws with the new count and leaves the loading state.
            setNormalState();
        }
    }

    @Override
    public void onErrorMessage(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // An error message ends the loading display without spending a use.
        setNormalState();
    }

    public enum AdState {
        NORMAL,
        LOADING
    }
}
