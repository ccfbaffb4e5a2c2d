/*
 * Computes a curve value and its slope at a point, as a ramp plus a periodic wave. Subclasses
 * supply only the wave shape and, if they choose, a varying wave height. setup must run first:
 * until then period, scale and endX stay at 1 and the rest at 0. getInterpolation is the only
 * method that updates lastX and velocity, so getVelocity and isComplete report the most recent
 * call.
 */
package curve;

/**
 * A curve that a {@link motion.curve.CurveInterpolator} follows: over the input range
 * [startX, endX] its value is a ramp of slope scale plus a wave of the given period, phase offset
 * (in periods) and height curveViewWave. Subclasses give the wave's shape over one period.
 */
public abstract class CurveBase {
    protected float period = 1f;
    protected float offset;
    protected float curveViewWave;
    protected float scale = 1f;
    protected float startX;
    protected float endX = 1f;
    private float lastX;
    private float velocity;

    protected final void setup(float period, float offset, float curveViewWave, float scale,
                               float startX, float endX) {
        this.period = period;
        this.offset = offset;
        this.curveViewWave = curveViewWave;
        this.scale = scale;
        this.startX = startX;
        this.endX = endX;
        this.lastX = startX;
        this.velocity = 0f;
    }

    /** The wave's shape at a phase in [0, 1), between -1 and 1. */
    protected abstract float shape(float phase);

    /** The slope of {@link #shape} at a phase, per period. */
    protected abstract float shapeSlope(float phase);

    /** Height of the wave at x; subclasses may let it vary. */
    protected float waveHeight(float x) {
        return curveViewWave;
    }

    /** How fast {@link #waveHeight} changes per unit of x. */
    protected float waveHeightSlope(float x) {
        return 0f;
    }

    /** Value at x (clamped to [startX, endX]); also records the velocity there. */
    public float getInterpolation(float x) {
        // Clamping keeps the phase and height math inside the configured range; x = 2 with endX 1
        // is read as 1.
        x = Math.max(startX, Math.min(endX, x));
        lastX = x;
        // Counts the periods travelled plus the offset; period 0.5, offset 0.25 and x - startX of
        // 0.25 give 0.75.
        float cycles = (x - startX) / period + offset;
        // Keeps only the fractional part, so the phase lies in [0, 1) even for a negative offset:
        // cycles of -0.25 give phase 0.75.
        float phase = cycles - (float) Math.floor(cycles);
        float height = waveHeight(x);
        // Derivative of the value below by the product and chain rules. It adds the ramp's slope,
        // the height times the shape's slope divided by period, and the height's slope times the
        // shape.
        velocity = scale + height * shapeSlope(phase) / period + waveHeightSlope(x) * shape(phase);
        return scale * (x - startX) + height * shape(phase);
    }

    /** Velocity at the last interpolated x. */
    public float getVelocity() {
        return velocity;
    }

    /** True once the curve was read at or past endX. */
    public boolean isComplete() {
        // Because x is clamped, any x at or beyond endX makes this true; setup resets lastX to
        // startX.
        return lastX >= endX;
    }
}
