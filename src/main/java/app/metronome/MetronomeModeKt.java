/*
 * Reads the stored metronome mode and uses it to choose which of two activity classes to open.
 * selectActivityClass goes through the $default helper, which supplies DIGITAL as the fallback
 * mode before getMetronomeModePreference asks AppPrefs for the enum stored under the
 * metronome-view key.
 */
package app.metronome;

import android.app.Activity;

import org.calbetec.metronome.R;

import app.prefs.AppPrefs;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class MetronomeModeKt {

    /**
     * Bit 0 of mask marks the mode argument as omitted and swaps it for DIGITAL; other bits and
     * obj are ignored.
     */
    public static MetronomeMode getMetronomeModePreferenceDefault$default(AppPrefs appPrefs, MetronomeMode metronomeMode, int mask, Object obj) {
        if ((mask & 1) != 0) {
            metronomeMode = MetronomeMode.DIGITAL;
        }
        return getMetronomeModePreference(appPrefs, metronomeMode);
    }

    public static final MetronomeMode getMetronomeModePreference(AppPrefs appPrefs, MetronomeMode metronomeMode) {
        Intrinsics.checkNotNullParameter(appPrefs, "<this>");
        Intrinsics.checkNotNullParameter(metronomeMode, "default");
        // The given mode is returned by getEnum as the default when nothing usable is stored.
        return appPrefs.getEnum(R.string.preference_metronome_view, metronomeMode);
    }

    public static final Class<?> selectActivityClass(Activity activity, Class<?> digitalActivity, Class<?> classicActivity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(digitalActivity, "digitalActivity");
        Intrinsics.checkNotNullParameter(classicActivity, "classicActivity");
        // Mask 1 with a null mode means that with no stored preference DIGITAL wins, so
        // digitalActivity is returned.
        MetronomeMode mode = getMetronomeModePreferenceDefault$default(AppPrefs.Companion.getInstance(), null, 1, null);
        switch (mode) {
            case DIGITAL:
                return digitalActivity;
            case CLASSIC:
                return classicActivity;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
