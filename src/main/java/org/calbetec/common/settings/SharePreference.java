/*
 * A settings row that, when tapped, opens the system share chooser. The shared plain-text message
 * is built from a resource format string and the app's package name.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import org.calbetec.metronome.R;

public final class SharePreference extends Preference {
    public SharePreference(final Context context) {
        super(context);
    }

    public SharePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onClick() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String format = getContext().getString(R.string.app_share_url);
        // The package name is the only argument, so a format with a second placeholder would throw
        // MissingFormatArgumentException.
        String description = String.format(format,
                getContext().getApplicationContext().getPackageName()
        );
        sendIntent.putExtra(Intent.EXTRA_TEXT, description);
        sendIntent.setType("text/plain");
        // Wrapping the intent in a chooser shows the app picker on every share. The null title
        // leaves the chooser's default title.
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        getContext().startActivity(shareIntent);
    }
}
