/*
 * Package-private and final, so code outside app.consent.info cannot name it.
 */
package app.consent.info;

/**
 * Marker parameter of the DebugSettings constructor; never instantiated.
 */
final class DebugSettingsAccess {
    private DebugSettingsAccess() {
    }
}
