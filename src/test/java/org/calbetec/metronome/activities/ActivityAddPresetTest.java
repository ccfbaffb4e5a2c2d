/*
 * Drives ActivityAddPreset through its intent extras and form: the screen is launched with bpm,
 * beat count and beat size, the fields are edited, apply is pressed and the result intent is read.
 * Valid input finishes the screen with RESULT_OK and the chosen values. A bpm that is empty, not a
 * number or outside 20 to 300 sets an error on the bpm layout and leaves the screen open with no
 * result.
 */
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
import com.shawnlin.numberpicker.NumberPicker;

import app.data.DataTestSupport;
import app.model.Preset;
import app.viewmodel.MetronomeModel;
import app.viewmodel.PresetsViewModel;

import org.calbetec.metronome.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityAddPresetTest {

    /**
     * Resets the shared singletons around each test, so presets or model state from one test
     * cannot leak into the next.
     */
    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    /**
     * bpm is passed as the string "120", while beat count and size are passed as the int 4.
     */
    private ActivityAddPreset launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAddPreset.class)
                .putExtra("org.calbetec.metronome.extras.bpm", "120")
                .putExtra("org.calbetec.metronome.extras.bc", 4)
                .putExtra("org.calbetec.metronome.extras.bs", 4);
        return Robolectric.buildActivity(ActivityAddPreset.class, intent).setup().get();
    }

    /**
     * Shared check for bad bpm input: after apply, the bpm layout shows the not-a-number error,
     * the screen stays open and no result was set. The same error text is expected for
     * out-of-range values too.
     */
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
    public void opensOnTheScreenValuesAndReturnsTheChosenOnes() {
        // The beat size 8 is not in the addPresetIntent call, which passes only tempo 90 and count
        // 3, so the size the screen shows must come from the preset loaded just before.
        PresetsViewModel presets = new PresetsViewModel(RuntimeEnvironment.getApplication());
        presets.loadPreset(new Preset("Loaded", 3, 8, 90, 0), new MetronomeModel());
        ActivityAddPreset screen = Robolectric.buildActivity(ActivityAddPreset.class,
                presets.addPresetIntent(RuntimeEnvironment.getApplication(), 90, 3)).setup().get();
        EditText bpm = screen.findViewById(R.id.editTextBpm);
        NumberPicker count = screen.findViewById(R.id.pickerBeatCount);
        NumberPicker size = screen.findViewById(R.id.pickerBeatSize);
        assertEquals("90", bpm.getText().toString());
        assertEquals(3, count.getValue());
        // The size picker's value is an index into its displayed labels, so the label is looked up
        // rather than the value compared as a number.
        assertEquals("8", size.getDisplayedValues()[size.getValue()]);

        ((EditText) screen.findViewById(R.id.editTextTitle)).setText("  Waltz ");
        bpm.setText("96");
        // A drag of one row: the size wheel moves on to 16, the count wheel back to 2.
        size.scrollBy(0, -size.getHeight() / 3);
        count.scrollBy(0, count.getHeight() / 3);
        screen.findViewById(R.id.buttonApply).performClick();

        Intent result = shadowOf(screen).getResultIntent();
        // The title was typed with surrounding spaces, so it must come back trimmed to "Waltz".
        // bpm returns as an int under the same key it was passed in as a string.
        assertEquals("Waltz", result.getStringExtra("org.calbetec.metronome.extras.title"));
        assertEquals(96, result.getIntExtra("org.calbetec.metronome.extras.bpm", 0));
        assertEquals(2, result.getIntExtra("org.calbetec.metronome.extras.bc", 0));
        assertEquals(16, result.getIntExtra("org.calbetec.metronome.extras.bs", 0));
    }

    @Test
    public void bpmOutsideTwentyToThreeHundredIsRefused() {
        // 19 and 301 sit just outside 20 to 300, so both edges are checked.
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
        // The error follows the text as it is typed: once the out-of-range 5 is replaced by 300,
        // the layout's error is off even before apply is pressed.
        bpm.setText("5");
        bpm.setText("300");
        assertFalse(((TextInputLayout) screen.findViewById(R.id.inputLayoutBpm)).isErrorEnabled());
        screen.findViewById(R.id.buttonApply).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // 300 is the upper bound and is accepted, so the range is inclusive.
        assertEquals(300, shadowOf(screen).getResultIntent().getIntExtra("org.calbetec.metronome.extras.bpm", 0));
    }
}
