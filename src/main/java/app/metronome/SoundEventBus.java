/*
 * Process-wide Observable through which any part of the app broadcasts an object to all registered
 * observers. post sets the changed flag and notifies observers inside one lock, so every post
 * reaches the observers.
 */
package app.metronome;

import java.util.Observable;

public class SoundEventBus extends Observable {
    private static SoundEventBus INSTANCE = new SoundEventBus();

    private SoundEventBus() {
    }

    public void post(Object obj) {
        synchronized (this) {
            setChanged();
            // Observable only notifies when the changed flag is set and clears the flag
            // afterwards, which is why setChanged must come first on each post.
            notifyObservers(obj);
        }
    }

    public static SoundEventBus getInstance() {
        return INSTANCE;
    }
}
