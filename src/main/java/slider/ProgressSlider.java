/*
 * Two methods: one pushes a progress value in, the other attaches the listener that hears the
 * user.
 */
package slider;

/**
 * A control that sets a whole-number progress, such as the tempo, and reports touches and changes
 * to a TrackerListener.
 */
public interface ProgressSlider {

    void setProgress(int progress);

    void setTrackerListener(TrackerListener trackerListener);
}
