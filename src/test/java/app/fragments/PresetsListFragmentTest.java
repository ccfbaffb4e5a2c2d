/*
 * Drives PresetsListFragment inside a minimal host activity backed by a real presets database.
 * Presets are added through PresetsViewModel.savePreset with an intent carrying the same extras
 * the add-preset screen returns. The tests then wait for the RecyclerView to show the expected
 * rows. From there they check the empty text, the row texts, the click and save listeners, and
 * that a full-width swipe deletes the touched preset.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DataTestSupport;
import app.model.Beat;
import app.model.Preset;
import app.viewmodel.PresetsViewModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calbetec.metronome.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresetsListFragmentTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    /** A plain screen that shows the presets list. */
    public static class HostActivity extends AppCompatActivity {
        /**
         * Created together with the activity so tests can reach it, for example to set listeners.
         */
        final PresetsListFragment fragment = new PresetsListFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because AppCompat reads it there, and the
            // fragment's views are inflated with it.
            setTheme(R.style.theme_light);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // A generated id gives the fragment transaction a container to attach to.
            container.setId(View.generateViewId());
            setContentView(container);
            // commitNow adds the fragment synchronously, so its views exist when setup returns.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }

    private static HostActivity host() {
        // setup takes the activity through create, start and resume, so the list is laid out.
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** Saves a preset as the digital screen does with the add-preset screen's result. */
    private static void save(HostActivity host, Intent result, Beat... beats) throws Exception {
        // The activity-scoped view model is used, and the beats are copied into a mutable
        // ArrayList.
        new ViewModelProvider(host).get(PresetsViewModel.class).savePreset(result, new ArrayList<>(Arrays.asList(beats)));
        DataTestSupport.drainTasks();
    }

    private static RecyclerView waitForRows(HostActivity host, int rows) throws Exception {
        RecyclerView list = host.findViewById(R.id.recycler_view_presets);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper so
        // adapter updates get laid out; the assert then reports the count that was last seen.
        for (int i = 0; i < 500 && list.getChildCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(rows, list.getChildCount());
        return list;
    }

    @Test
    public void savedPresetIsListedAndClickGivesItBack() throws Exception {
        HostActivity host = host();
        // Waits for the first, empty list so the empty text has been updated before it is checked.
        DataTestSupport.awaitValue(new ViewModelProvider(host).get(PresetsViewModel.class).getPresets(), List::isEmpty);
        assertEquals(View.VISIBLE, host.findViewById(R.id.text_presets_empty).getVisibility());

        save(host, new Intent().putExtra("org.calbetec.metronome.extras.title", "Waltz")
                .putExtra("org.calbetec.metronome.extras.bpm", 96)
                .putExtra("org.calbetec.metronome.extras.bc", 3)
                .putExtra("org.calbetec.metronome.extras.bs", 4), new Beat(3), new Beat(1), new Beat(1));

        RecyclerView list = waitForRows(host, 1);
        assertEquals(View.GONE, host.findViewById(R.id.text_presets_empty).getVisibility());
        View row = list.getChildAt(0);
        assertEquals("Waltz", ((TextView) row.findViewById(R.id.textViewPresetTitle)).getText().toString());
        // The bc and bs extras show as 3 and 4 in the settings text, separated by a bar with two
        // spaces on each side.
        assertEquals("3  |  4", ((TextView) row.findViewById(R.id.presetsListViewItemSettings)).getText().toString());

        List<Preset> clicked = new ArrayList<>();
        host.fragment.setPresetListener(clicked::add);
        // The listener receives the stored Preset, including the tempo and beats that the row does
        // not show.
        row.performClick();
        Preset preset = clicked.get(0);
        assertEquals(96, preset.getTempo());
        assertEquals(3, preset.getBeatsPerBar());
        assertEquals(4, preset.getNoteValue());
        assertEquals("[3, 1, 1]", preset.getBeats().toString());
    }

    @Test
    public void saveButtonIsForwarded() {
        HostActivity host = host();
        List<View> clicks = new ArrayList<>();
        host.fragment.setSaveListener(clicks::add);
        host.findViewById(R.id.button_save_preset).performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void swipeDeletesPreset() throws Exception {
        HostActivity host = host();
        save(host, new Intent().putExtra("org.calbetec.metronome.extras.title", "Slow")
                .putExtra("org.calbetec.metronome.extras.bpm", 60), new Beat(3));
        save(host, new Intent().putExtra("org.calbetec.metronome.extras.title", "Fast")
                .putExtra("org.calbetec.metronome.extras.bpm", 180), new Beat(3));
        RecyclerView list = waitForRows(host, 2);

        // Row 0 is Slow, because it was saved first.
        View first = list.getChildAt(0);
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The drag starts at x 10 on the row's vertical middle and moves right in ten steps of a
        // tenth of the width, 20 ms apart, ending a full width away; with a 400 px wide list the
        // moves go to 50, 90 and so on up to 410.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    10 + step * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 10 + list.getWidth(), y, 0));
        // One second of looper time lets the swipe animation finish, and drainTasks then waits for
        // the delete to be stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DataTestSupport.drainTasks();

        list = waitForRows(host, 1);
        assertEquals("Fast", ((TextView) list.getChildAt(0).findViewById(R.id.textViewPresetTitle)).getText().toString());
    }
}
