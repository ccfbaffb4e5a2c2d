/*
 * Single-value enum; PLAYING_ONLY is its only mode.
 */
package screen;

/**
 * When the screen is kept on.
 */
public enum KeepScreenMode {
    PLAYING_ONLY
}
