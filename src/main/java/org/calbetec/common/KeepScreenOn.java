/*
 * Toggles the window's keep-screen-on flag around playback for the given activity. Callers report
 * play start and stop, and both calls act only in PLAYING_ONLY mode.
 */
package org.calbetec.common;

import android.app.Activity;
import android.view.WindowManager;

import screen.KeepScreenMode;

/**
 * Keeps the activity's screen on according to the mode; in PLAYING_ONLY mode from play start to
 * play stop.
 */
public final class KeepScreenOn {
    private final Activity activity;
    private final KeepScreenMode mode;

    /**
     * The mode is fixed for the object's life; with a null mode, both calls do nothing.
     */
    public KeepScreenOn(Activity activity, KeepScreenMode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void onPlayStarted() {
        if (mode == KeepScreenMode.PLAYING_ONLY) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void onPlayStopped() {
        if (mode == KeepScreenMode.PLAYING_ONLY) {
            // Clearing removes the flag however it was set, even if other code in the activity
            // added it.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
