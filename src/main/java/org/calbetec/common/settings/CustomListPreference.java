/*
 * A list setting whose summary shows the label of the selected entry, and whose row never shows a
 * divider above or below. The summary is reset both when the row is bound and whenever setValue
 * stores a value. That way it follows values set in code as well as choices made in the dialog.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

/**
 * Custom list preference
 */
public final class CustomListPreference extends ListPreference {

    public CustomListPreference(Context context) {
        super(context);
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Both flags are cleared on every bind, because a recycled holder may carry flags from an
        // earlier bind.
        holder.setDividerAllowedAbove(false);
        holder.setDividerAllowedBelow(false);

        // Update summary when binding the view
        setSummary(getEntry());
    }

    @Override
    public void setValue(String value) {
        // getEntry maps the stored value back to its label. For a value not among the entry values
        // it gives null, and the summary is cleared.
        super.setValue(value);
        // Update summary when value changes
        setSummary(getEntry());
    }
}
