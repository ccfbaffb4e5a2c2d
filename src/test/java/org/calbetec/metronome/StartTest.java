/*
 * Checks that AdvMainActivity, once set up, starts ActivityMain as its next activity and finishes
 * itself.
 */
package org.calbetec.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheDigitalScreenByDefault() {
        AdvMainActivity launcher = Robolectric.buildActivity(AdvMainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the launcher removes itself after forwarding rather than staying
        // in the back stack.
        assertTrue(launcher.isFinishing());
    }
}
