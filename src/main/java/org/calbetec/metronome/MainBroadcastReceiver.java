/*
 * A broadcast receiver that passes every intent it receives, unchanged, to the shared
 * SoundEventBus instance, leaving any handling to the bus.
 */
package org.calbetec.metronome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.metronome.SoundEventBus;

public final class MainBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SoundEventBus.getInstance().post(intent);
    }

    public static final MainBroadcastReceiver.Companion companion = new MainBroadcastReceiver.Companion();

    /**
     * Has only a private constructor and no members; its one instance is the static companion
     * field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
