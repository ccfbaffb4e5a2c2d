/*
 * Replaces the triangle's straight segments with smoothstep pieces and lets the wave height grow
 * or shrink with the periods travelled since startX. configure first sets the base parameters
 * through setup, then the growth amount and its type. waveHeight and waveHeightSlope read these on
 * each interpolation.
 */
package curve;

/**
 * A curve whose wave is a smooth cubic spline through the triangle's points (0, 1, 0, -1), flat at
 * the peaks. Its height changes by waveVariesBy each period: added for type 0, multiplied by
 * (1 + waveVariesBy) for any other type.
 */
public class SplineCurve extends CurveBase {
    private float waveVariesBy;
    private int type;

    public void configure(float period, float offset, float curveViewWave, float scale,
                          float startX, float endX, float waveVariesBy, int type) {
        setup(period, offset, curveViewWave, scale, startX, endX);
        this.waveVariesBy = waveVariesBy;
        this.type = type;
    }

    @Override
    protected float waveHeight(float x) {
        float periods = (x - startX) / period;
        // Take curveViewWave 10, waveVariesBy 0.5 and two periods. Type 0 gives 10 + 0.5 * 2 = 11;
        // any other type gives 10 * 1.5² = 22.5.
        if (type == 0) {
            return curveViewWave + waveVariesBy * periods;
        }
        return curveViewWave * (float) Math.pow(1 + waveVariesBy, periods);
    }

    @Override
    protected float waveHeightSlope(float x) {
        if (type == 0) {
            return waveVariesBy / period;
        }
        // Derivative of the exponential height. When 1 + waveVariesBy is zero or negative, the log
        // yields infinity or NaN.
        return waveHeight(x) * (float) Math.log(1 + waveVariesBy) / period;
    }

    @Override
    protected float shape(float phase) {
        // Each quarter is a smoothstep from one point to the next.
        int quarter = (int) (phase * 4);
        // Position inside the quarter, in [0, 1); phase 0.125 gives quarter 0, t 0.5 and s 0.5.
        float t = phase * 4 - quarter;
        float s = t * t * (3 - 2 * t);
        switch (quarter) {
            case 0:
                return s;
            case 1:
                return 1 - s;
            case 2:
                return -s;
            default:
                return s - 1;
        }
    }

    @Override
    protected float shapeSlope(float phase) {
        int quarter = (int) (phase * 4);
        float t = phase * 4 - quarter;
        // Smoothstep's derivative is 6t(1 - t), times 4 because t moves four times as fast as
        // phase. It is 0 at every quarter boundary, which gives the flat peaks.
        float ds = 4 * 6 * t * (1 - t);
        // Quarters 0 and 3 rise; quarters 1 and 2 fall.
        return quarter == 0 || quarter == 3 ? ds : -ds;
    }
}
