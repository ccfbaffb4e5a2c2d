/*
 * Serves as a MotionLayout interpolator whose output comes from whichever curve was configured
 * last; it starts with the linear one. Each configure call switches the active curve and sets its
 * parameters. getInterpolation, getVelocity and isComplete all delegate to that active curve.
 */
package motion.curve;

import androidx.constraintlayout.motion.widget.MotionInterpolator;

import curve.SplineCurve;
import curve.CurveBase;
import curve.LinearCurve;

public class CurveInterpolator extends MotionInterpolator {
    private LinearCurve linearCurve = new LinearCurve();
    private SplineCurve splineCurve;
    /**
     * Both curve objects are reused across switches, so calling configureLinear after a spline
     * keeps the spline instance for later use.
     */
    private CurveBase curve = linearCurve;

    @Override
    public float getVelocity() {
        return curve.getVelocity();
    }

    public void configureLinear(float period, float offset, float curveViewWave, float scale,
                                float startX, float endX) {
        // Switching back to linear does not clear the spline, so the next configureSpline reuses
        // it.
        curve = linearCurve;
        linearCurve.configure(period, offset,
                curveViewWave, scale,
                startX, endX);
    }

    public boolean isComplete() {
        return curve.isComplete();
    }

    // The spline curve is created lazily on first use.
    public void configureSpline(float period, float offset, float curveViewWave, float scale,
                                float startX, float endX,
                                float waveVariesBy, int type) {
        if (splineCurve == null) {
            splineCurve = new SplineCurve();
        }
        curve = splineCurve;
        splineCurve.configure(period, offset,
                curveViewWave, scale,
                startX, endX,
                waveVariesBy, type
        );
    }

    @Override
    public float getInterpolation(float v) {

        return curve.getInterpolation(v);
    }

}
