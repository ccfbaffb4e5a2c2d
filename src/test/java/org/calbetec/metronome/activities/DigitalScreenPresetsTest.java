/*
 * Follows a preset from ActivityMain through ActivityAddPreset and back. The beat levels are
 * changed, the save button's request is replayed into a real add screen, and its result is
 * returned to the main screen while the test waits for the new row. The screen state is then
 * changed and the row clicked, which must restore the tempo, beats per bar, beat levels, picker
 * and tempo label. The qualifiers fix a phone-sized screen, so layouts and pickers have a real
 * size.
 */
package org.calbetec.metronome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DataTestSupport;
import app.viewmodel.MetronomeModel;

import com.shawnlin.numberpicker.NumberPicker;

import org.calbetec.metronome.ActivityMain;
import org.calbetec.metronome.R;
import org.calbetec.metronome.services.TickService;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DigitalScreenPresetsTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    @Before
    public void setUp() throws Exception {
        // The screen binds TickService; Robolectric hands over the service's own binder.
        TickService service = Robolectric.buildService(TickService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TickService.class), service.onBind(new Intent()));
    }

    /**
     * Reduces the model's beat levels to their string form, so two snapshots can be compared with
     * equals.
     */
    private static String levels(MetronomeModel model) {
        return model.getBeats().getValue().toString();
    }

    @Test
    public void presetSavedThroughTheAddScreenIsListedAndLoadsBack() throws Exception {
        ActivityMain screen = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Asking the provider scoped to the screen yields the model instance stored for that
        // screen, so its values reflect what the UI does.
        MetronomeModel model = new ViewModelProvider(screen).get(MetronomeModel.class);
        ViewGroup beatRow = screen.findViewById(R.id.beatViewLayout);
        beatRow.getChildAt(1).performClick();
        // This snapshot, taken after the click on the second beat, is what the preset must later
        // restore.
        String savedLevels = levels(model);

        screen.findViewById(R.id.button_save_preset).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityCommonMain.REQUEST_PRESET, request.requestCode);
        // The add screen is built from the exact intent the main screen requested, so its fields
        // show the main screen's tempo 120 and count 4.
        ActivityAddPreset add = Robolectric.buildActivity(ActivityAddPreset.class, request.intent).setup().get();
        assertEquals("120", ((EditText) add.findViewById(R.id.editTextBpm)).getText().toString());
        assertEquals(4, ((NumberPicker) add.findViewById(R.id.pickerBeatCount)).getValue());
        ((EditText) add.findViewById(R.id.editTextTitle)).setText("Groove");
        ((EditText) add.findViewById(R.id.editTextBpm)).setText("96");
        add.findViewById(R.id.buttonApply).performClick();
        // Robolectric does not pass results between activities by itself, so the add screen's
        // result is handed to the main screen under the original request.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        DataTestSupport.drainTasks();

        RecyclerView list = screen.findViewById(R.id.recycler_view_presets);
        // The list fills asynchronously. Up to 500 tries of 10 ms, about five seconds, idle the
        // looper until a row is laid out.
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View row = list.getChildAt(0);
        assertEquals("Groove", ((TextView) row.findViewById(R.id.textViewPresetTitle)).getText().toString());

        // The screen moves on, then the preset is clicked.
        screen.onProgressChanged(150);
        beatRow.getChildAt(1).performClick();
        // Tempo, beat levels and beats per bar are each moved away from the preset's values and
        // checked as changed, so the final asserts prove that the click restored them.
        assertNotEquals(savedLevels, levels(model));
        NumberPicker beatsPerBar = screen.findViewById(R.id.pickerBeatsPerBar);
        // A third of the picker height is one row, and the negative scroll moves beats per bar off
        // 4.
        beatsPerBar.scrollBy(0, -beatsPerBar.getHeight() / 3);
        assertNotEquals(4, (int) model.getBeatsPerBar().getValue());
        row.performClick();
        // Idling runs the posted UI updates, so the picker and tempo text show the loaded values.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(96, (int) model.getTempo().getValue());
        assertEquals(4, (int) model.getBeatsPerBar().getValue());
        assertEquals(savedLevels, levels(model));
        assertEquals(4, beatsPerBar.getValue());
        // The label is compared with main_tempo formatted with 96, so the test checks the shown
        // text and not just the model.
        assertEquals(screen.getString(R.string.main_tempo, 96), ((TextView) screen.findViewById(R.id.textTempo)).getText().toString());
    }
}
