/*
 * A settings row that opens the about screen when tapped. The constructors only pass through to
 * Preference, so all the behaviour is in onClick. onClick first resolves an activity from the
 * row's context and starts the about screen with the open_enter and open_exit animations.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import common.ActivityUtils;
import org.calbetec.metronome.R;

import org.calbetec.common.activities.ActivityAbout;

/**
 * Show about information
 */
public final class AboutPreference extends Preference {
    public AboutPreference(final Context context) {
        super(context);
    }

    public AboutPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick() {
        // The launch needs an activity, not just any context. If none is found the tap does
        // nothing: no error is shown and nothing is logged.
        final var activity = ActivityUtils.findActivity(getContext(), null, 1, null);
        if (activity != null) {
            ActivityUtils.openActivity(activity, ActivityAbout.class,
                    R.anim.open_enter,
                    R.anim.open_exit);
        }
    }
}
