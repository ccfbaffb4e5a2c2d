/*
 * Static helper with no instances that picks dark or light, from either the system configuration
 * or a stored preference.
 */
package settings;

import android.content.res.Configuration;

import org.calbetec.metronome.R;

import app.prefs.AppPrefs;
import common.BaseApplication;

/**
 * Decides between the light and the dark theme.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * The dark mode preference, or the system's night mode when following the system theme.
     */
    public static boolean isDarkMode(AppPrefs prefs, boolean followSystemTheme) {
        if (followSystemTheme) {
            // Reads the application's configuration through BaseApplication, whose onCreate must
            // already have run.
            int uiMode = BaseApplication.Companion.getContext().getResources().getConfiguration().uiMode;
            // The mask keeps only the night bits, so other uiMode bits do not affect the result.
            return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
        return prefs.getBoolean(R.string.preference_dark_mode, false);
    }
}
