/*
 * Three callbacks and no state; ActivityCommonMain acts only on onProgressChanged.
 */
package slider;

/**
 * Hears a ProgressSlider: the start and end of a touch, and each progress change the touch makes.
 */
public interface TrackerListener {

    void onStartTrackingTouch();

    void onStopTrackingTouch();

    void onProgressChanged(int progress);
}
