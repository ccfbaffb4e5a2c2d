/*
 * A settings row that, when tapped, asks AppStore to open the store page of the running app
 * itself.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import common.AppStore;

public final class RatePreference extends Preference {
    public RatePreference(final Context context) {
        super(context);
    }

    public RatePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RatePreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onClick() {
        // The package name comes from the application context, so it is always the app's own
        // package, whichever context the row holds.
        AppStore.INSTANCE.openStore(getContext(), getContext().getApplicationContext().getPackageName());
    }
}
