/*
 * Lets AppPrefs store an enum as a string and read it back.
 */
package app.prefs;

/**
 * An enum stored in the preferences under its display name.
 */
public interface PreferenceEnum<T extends Enum<T>> {

    String getDisplayName();

    T fromDisplayName(String displayName);
}
