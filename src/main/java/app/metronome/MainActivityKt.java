/*
 * Always returns AdvMainActivity as the main activity class; the prefs argument is only
 * null-checked.
 */
package app.metronome;

import org.calbetec.metronome.AdvMainActivity;

import app.prefs.AppPrefs;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityKt {
    public static final Class<?> mainActivityClass(AppPrefs appPrefs) {
        Intrinsics.checkNotNullParameter(appPrefs, "<this>");
        return AdvMainActivity.class;
    }
}
