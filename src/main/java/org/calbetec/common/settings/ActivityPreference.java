/*
 * A base settings row that opens whatever activity a subclass returns from getActivityClass, using
 * the open_enter and open_exit animations. Subclasses supply only the class. The click flow
 * resolves an activity from the context and skips the launch when none is found.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import common.ActivityUtils;
import org.calbetec.metronome.R;

/**
 * Opens the activity given by {@link #getActivityClass()}
 */
public abstract class ActivityPreference extends Preference {
    public ActivityPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick() {
        final var activity = ActivityUtils.findActivity(getContext(), null, 1, null);
        if (activity != null) {
            ActivityUtils.openActivity(activity, getActivityClass(),
                    R.anim.open_enter,
                    R.anim.open_exit);
        }
    }

    /**
     * Get preference's activity class
     * @return class activity
     */
    public abstract Class<?> getActivityClass();
}
