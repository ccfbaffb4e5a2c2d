/*
 * Keeps one AppPrefs in a static field, built lazily by Companion.getInstance and rebuilt when
 * BaseApplication's context changes. Overloads that take a resource id turn it into the key string
 * through the stored context, then use the string-key path. Writes use apply, so a read right
 * afterwards sees the new value while the disk write finishes in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import common.BaseApplication;

/**
 * The app's default SharedPreferences, with keys given as string resource ids or as strings.
 */
public final class AppPrefs {

    /**
     * Single entry point for getting the shared instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Read and replaced only inside Companion.getInstance, under that method's lock.
     */
    private static AppPrefs instance;

    private final Context context;
    private final SharedPreferences preferences;

    private AppPrefs(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public int getInt(int keyRes, int defaultValue) {
        // Example: getInt(someKeyRes, 0) resolves someKeyRes to its string, then returns the
        // stored int or 0.
        return getInt(context.getString(keyRes), defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(int keyRes, int value) {
        putInt(context.getString(keyRes), value);
    }

    public void putInt(String key, int value) {
        // Each put opens its own editor and applies it at once; several puts in a row make several
        // separate commits.
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(int keyRes, String defaultValue) {
        return preferences.getString(context.getString(keyRes), defaultValue);
    }

    public void putString(int keyRes, String value) {
        preferences.edit().putString(context.getString(keyRes), value).apply();
    }

    public boolean getBoolean(int keyRes, boolean defaultValue) {
        return preferences.getBoolean(context.getString(keyRes), defaultValue);
    }

    /**
     * The enum stored under the key by its display name; the default when none or an unknown
     * name is stored.
     */
    public <T extends Enum<T> & PreferenceEnum<T>> T getEnum(int keyRes, T defaultValue) {
        // Stored as a string, so a non-string value under this key makes getString throw
        // ClassCastException.
        String stored = preferences.getString(context.getString(keyRes), null);
        // fromDisplayName is called on the default constant only as a handle on the enum type T.
        return stored == null ? defaultValue : defaultValue.fromDisplayName(stored);
    }

    public static final class Companion {

        private Companion() {
        }

        public synchronized AppPrefs getInstance() {
            Context context = BaseApplication.Companion.getContext();
            // Compares by reference: a different context object replaces the instance, even for
            // the same app.
            if (instance == null || instance.context != context) {
                instance = new AppPrefs(context);
            }
            return instance;
        }

        /**
         * Same as getInstance, under a shorter name.
         */
        public AppPrefs get() {
            return getInstance();
        }
    }
}
