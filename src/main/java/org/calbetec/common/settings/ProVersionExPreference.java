/*
 * A settings row that opens the pro application's store page only through a widget inside the row,
 * not through the row itself. The constructor attaches the pro widget layout. Each bind makes the
 * row unclickable and sets the widget's click listener.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import common.AppStore;
import org.calbetec.metronome.R;

public final class ProVersionExPreference extends Preference {
    public ProVersionExPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(R.layout.preference_pro_widget);
    }

    /**
     * Reads the pro application id from resources at click time and hands it with the context to
     * AppStore to open its store page.
     */
    private static void openProVersionStore(
            ProVersionExPreference preference,
            View v
    ) {
        final String application = preference.getContext().getString(
                R.string.pro_application_id);
        AppStore.INSTANCE.openStore(preference.getContext(), application);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        //Rewrite click handling
        holder.itemView.setClickable(false);
        // The layout must contain R.id.widgetId. The listener is set again on each bind.
        holder.findViewById(R.id.widgetId).setOnClickListener(
                v -> openProVersionStore(this, v)
        );
    }
}
