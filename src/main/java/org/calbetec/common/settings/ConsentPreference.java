/*
 * A settings row for the consent form. It is hidden unless consent is required, and tapping it
 * runs the consent check for the current activity. Visibility is decided again on every bind from
 * ConsentController, so the row can appear or vanish when the list rebinds. One ConsentController
 * is created on the first click that finds an activity and is reused for later clicks.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import common.ActivityUtils;

import app.consent.ui.ConsentController;

import app.prefs.AppPrefs;

/**
 * Opens the consent form; shown only where consent is required
 */
public final class ConsentPreference extends Preference {

    private final AppPrefs prefs;
    private ConsentController consentDialog;

    public ConsentPreference(final Context context) {
        super(context);
        prefs = AppPrefs.Companion.getInstance();
    }

    public ConsentPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        prefs = AppPrefs.Companion.getInstance();
    }

    public ConsentPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        prefs = AppPrefs.Companion.getInstance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final boolean consentRequired = ConsentController.Companion.isConsentRequired();
        // GONE rather than INVISIBLE, so the hidden row takes up no space in the list.
        holder.itemView.setVisibility(consentRequired ? View.VISIBLE : View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick() {
        var activity = ActivityUtils.findActivity(getContext(), null, 1, null);
        if (activity != null) {
            // The controller is created only after an activity is found, so a click without an
            // activity creates nothing.
            if (consentDialog == null) {
                consentDialog = new ConsentController();
            }
            if (consentDialog != null) {
                consentDialog.checkAndRequestConsent(activity);
            }
        }
    }

}
