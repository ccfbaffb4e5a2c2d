/*
 * Two metronome display modes that can be stored as preference enums. They map to and from
 * localized names read from the application context's string resources.
 */
package app.metronome;

import android.content.Context;

import org.calbetec.metronome.R;

import common.BaseApplication;
import app.prefs.PreferenceEnum;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public enum MetronomeMode implements PreferenceEnum<MetronomeMode> {
    DIGITAL,
    CLASSIC;

    @Override // app.prefs.PreferenceEnum
    public String getDisplayName() {
        String str;
        Context context = BaseApplication.Companion.getContext();
        // Each constant gets its own string resource; the default branch only guards against a
        // constant with no case.
        switch (this) {
            case DIGITAL:
                str = context.getString(R.string.entity_digital_mode);
                Intrinsics.checkNotNullExpressionValue(str, "context.getString(R.string.entity_digital_mode)");
                break;
            case CLASSIC:
                str = context.getString(R.string.entity_classic_mode);
                Intrinsics.checkNotNullExpressionValue(str, "context.getString(R.string.entity_classic_mode)");
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return str;
    }

    @Override // app.prefs.PreferenceEnum
    public MetronomeMode fromDisplayName(String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        Context context = BaseApplication.Companion.getContext();
        // Compares against both localized names in turn and returns the receiver when neither
        // matches. For example, CLASSIC.fromDisplayName("x") yields CLASSIC, so the receiver acts
        // as the fallback.
        return Intrinsics.areEqual(str, context.getString(R.string.entity_digital_mode)) ? DIGITAL : Intrinsics.areEqual(str, context.getString(R.string.entity_classic_mode)) ? CLASSIC : this;
    }
}
