/*
 * Checks CurveInterpolator's default linear curve and its linear and spline wave configurations.
 * getInterpolation evaluates the curve at a time, getVelocity reports the slope at the last
 * evaluated time, and isComplete tells whether that time reached the end. Calling a configure
 * method again resets completion.
 */
package motion.curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurveInterpolatorTest {

    @Test
    public void startsOnAPlainLinearCurve() {
        CurveInterpolator interpolator = new CurveInterpolator();
        assertEquals(0.5f, interpolator.getInterpolation(0.5f), 1e-6f);
        assertEquals(1f, interpolator.getVelocity(), 1e-6f);
        assertFalse(interpolator.isComplete());
        // A time past the end clamps the output to 1 and marks the curve complete.
        assertEquals(1f, interpolator.getInterpolation(1.5f), 1e-6f);
        assertTrue(interpolator.isComplete());
    }

    @Test
    public void linearWaveRidesOnTheRamp() {
        CurveInterpolator interpolator = new CurveInterpolator();
        interpolator.configureLinear(1f, 0f, 0.5f, 1f, 0f, 2f);
        // Ramp 0.1 plus half of the triangle's 0.4.
        assertEquals(0.3f, interpolator.getInterpolation(0.1f), 1e-6f);
        // The ramp's slope of 1 plus the triangle's rising slope of 2 gives 3.
        assertEquals(3f, interpolator.getVelocity(), 1e-6f);
        // This curve carries on past 1 and is still incomplete at 1.75, unlike the default curve.
        assertEquals(1.25f, interpolator.getInterpolation(1.75f), 1e-6f);
        assertFalse(interpolator.isComplete());
    }

    @Test
    public void splineGrowsItsWaveAndLinearTakesOverAgain() {
        CurveInterpolator interpolator = new CurveInterpolator();
        interpolator.configureSpline(1f, 0f, 0.5f, 1f, 0f, 2f, 0.5f, 0);
        // At 1.25 the wave is at its peak and 0.5 + 0.5 * 1.25 high.
        assertEquals(2.375f, interpolator.getInterpolation(1.25f), 1e-5f);
        // At 2 the curve has ended at value 2, which completes it.
        assertEquals(2f, interpolator.getInterpolation(2f), 1e-5f);
        assertTrue(interpolator.isComplete());
        // Reconfiguring clears completion, and the new linear curve rises at slope 2, reaching 1
        // at time 0.5.
        interpolator.configureLinear(1f, 0f, 0f, 2f, 0f, 1f);
        assertFalse(interpolator.isComplete());
        assertEquals(1f, interpolator.getInterpolation(0.5f), 1e-6f);
        assertEquals(2f, interpolator.getVelocity(), 1e-6f);
    }
}
