/*
 * Supplies a piecewise-linear triangle wave and its constant slope on each segment; configure only
 * forwards to setup, and the height stays fixed.
 */
package curve;

/**
 * A curve whose wave is made of straight lines: a triangle rising from 0 to 1 in the first
 * quarter period, down to -1 at three quarters and back to 0.
 */
public class LinearCurve extends CurveBase {

    public void configure(float period, float offset, float curveViewWave, float scale,
                          float startX, float endX) {
        setup(period, offset, curveViewWave, scale, startX, endX);
    }

    @Override
    protected float shape(float phase) {
        // Phase 0.5 falls in the middle segment, giving 2 - 2 = 0; phase 0.875 gives 4 * 0.875 - 4
        // = -0.5.
        if (phase < 0.25f) {
            return 4 * phase;
        }
        if (phase < 0.75f) {
            return 2 - 4 * phase;
        }
        return 4 * phase - 4;
    }

    @Override
    protected float shapeSlope(float phase) {
        // The slope is +4 on the rising ends and -4 on the falling middle; at a corner the next
        // segment's slope is used.
        return phase < 0.25f || phase >= 0.75f ? 4f : -4f;
    }
}
