/*
 * Checks that a broadcast sent to MainBroadcastReceiver ends up on the shared SoundEventBus. An
 * observer records every event, the main looper is run so the receiver gets the intent, and the
 * one recorded event must be that intent with its action unchanged.
 */
package org.calbetec.metronome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import app.metronome.SoundEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainBroadcastReceiverTest {

    @Test
    public void sentIntentReachesABusObserver() {
        List<Object> seen = new ArrayList<>();
        Observer observer = (bus, event) -> seen.add(event);
        SoundEventBus.getInstance().addObserver(observer);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(context, MainBroadcastReceiver.class).setAction("org.calbetec.metronome.SOUND_ADDED");
            context.sendBroadcast(intent);
            // Robolectric queues the broadcast on the main looper, so without idling the observer
            // would not have been called yet and the list would be empty.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, seen.size());
            assertEquals("org.calbetec.metronome.SOUND_ADDED", ((Intent) seen.get(0)).getAction());
        } finally {
            // The bus is a singleton shared by every test, so the observer is removed even when an
            // assertion fails.
            SoundEventBus.getInstance().deleteObserver(observer);
        }
    }
}
