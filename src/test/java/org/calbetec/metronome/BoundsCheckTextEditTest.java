/*
 * Checks that BoundsCheckTextEdit clamps selection indexes past the text length instead of letting
 * them go out of range, and keeps in-range selections exactly as given.
 */
package org.calbetec.metronome;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoundsCheckTextEditTest {

    @Test
    public void selectionPastTheEndIsClampedToTheLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.theme_light);
        BoundsCheckTextEdit edit = new BoundsCheckTextEdit(activity, null);
        activity.setContentView(edit);
        edit.setText("hello");

        // "hello" has length 5, so 8 clamps to 5 for both ends.
        edit.setSelection(8);
        assertEquals(5, edit.getSelectionStart());
        assertEquals(5, edit.getSelectionEnd());

        // Only the end that is out of range is clamped: start 2 stays and end 9 becomes 5.
        edit.setSelection(2, 9);
        assertEquals(2, edit.getSelectionStart());
        assertEquals(5, edit.getSelectionEnd());

        edit.setSelection(1, 3);
        assertEquals(1, edit.getSelectionStart());
        assertEquals(3, edit.getSelectionEnd());
    }
}
