/*
 * A settings row that, when tapped, reads the pro application id from resources and asks AppStore
 * to open its store page. The constructors only pass through to Preference. No activity is looked
 * up; the row's own context is passed to AppStore.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import common.AppStore;
import org.calbetec.metronome.R;

public final class ProVersionPreference extends Preference {
    public ProVersionPreference(final Context context) {
        super(context);
    }

    public ProVersionPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ProVersionPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onClick() {
        final String application = getContext().getString(
                R.string.pro_application_id);
        AppStore.INSTANCE.openStore(getContext(), application);
    }
}
