package org.calbetec.metronome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.calbetec.metronome.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityAddPresetTest {

    private ActivityAddPreset launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAddPreset.class)
                .putExtra("org.calbetec.metronome.extras.bpm", "120")
                .putExtra("org.calbetec.metronome.extras.bc", 4)
                .putExtra("org.calbetec.metronome.extras.bs", 4);
        return Robolectric.buildActivity(ActivityAddPreset.class, intent).setup().get();
    }

    private void assertRefused(String bpm) {
        ActivityAddPreset screen = launch();
        ((EditText) screen.findViewById(R.id.editTextBpm)).setText(bpm);
        screen.findViewById(R.id.buttonApply).performClick();

        TextInputLayout layout = screen.findViewById(R.id.inputLayoutBpm);
        assertEquals(screen.getString(R.string.form_error_not_a_number), String.valueOf(layout.getError()));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }

    @Test
    public void bpmOutsideTwentyToThreeHundredIsRefused() {
        assertRefused("19");
        assertRefused("301");
    }

    @Test
    public void emptyOrTextBpmIsRefused() {
        assertRefused("");
        assertRefused("fast");
    }

    @Test
    public void correctedBpmClearsTheErrorAndBoundsAreAccepted() {
        ActivityAddPreset screen = launch();
        EditText bpm = screen.findViewById(R.id.editTextBpm);
        bpm.setText("5");
        bpm.setText("300");
        assertFalse(((TextInputLayout) screen.findViewById(R.id.inputLayoutBpm)).isErrorEnabled());
        screen.findViewById(R.id.buttonApply).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(300, shadowOf(screen).getResultIntent().getIntExtra("org.calbetec.metronome.extras.bpm", 0));
    }
}
