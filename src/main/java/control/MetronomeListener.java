/*
 * Callback contract with five abstract methods and no state; each event arrives as its own call.
 */
package control;

/**
 * Events of the classic metronome's views: a pendulum swing reaching an extreme, a drag on the
 * tempo dial and its start and end, and the view leaving the window.
 */
public interface MetronomeListener {

    void onTick();

    void onTouchStarted();

    void onTouchFinished();

    void onTempoChanged(float tempo);

    void onDetach();
}
