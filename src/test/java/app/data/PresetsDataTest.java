/*
 * Exercises preset storage on a real Room database under Robolectric. The first test calls the DAO
 * directly and runs each call off the test thread. The second goes through PresetRepository, whose
 * background tasks are flushed with drainTasks and whose LiveData is read with awaitValue. The
 * rule gives each test fresh database singletons.
 */
package app.data;

import static app.data.DataTestSupport.awaitValue;
import static app.data.DataTestSupport.drainTasks;
import static app.data.DataTestSupport.onBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.calbetec.metronome.data.source.local.PresetsDatabase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Beat;
import app.model.Preset;

@RunWith(RobolectricTestRunner.class)
public class PresetsDataTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void presetIsInsertedFoundUpdatedAndDeleted() throws Exception {
        PresetDao dao = PresetsDatabase.getInstance(application).getPresetDao();
        Preset preset = new Preset("Waltz", 3, 4, 96, 0);
        preset.setBeats(new ArrayList<>(Arrays.asList(new Beat(3), new Beat(1), new Beat(1))));
        // insert returns the new row id, and every later lookup uses that id.
        long id = onBackground(() -> dao.insert(preset));

        Preset found = onBackground(() -> dao.findById(id));
        assertEquals("Waltz", found.getName());
        assertEquals(3, found.getBeatsPerBar());
        assertEquals(4, found.getNoteValue());
        assertEquals(96, found.getTempo());
        // The beat list survives the round trip with its order kept.
        assertEquals("[3, 1, 1]", found.getBeats().toString());

        found.setTempo(120);
        // update and delete return nothing, so the lambda returns null to fit Callable.
        onBackground(() -> { dao.update(found); return null; });
        assertEquals(120, onBackground(() -> dao.findById(id)).getTempo());

        onBackground(() -> { dao.delete(found); return null; });
        assertNull(onBackground(() -> dao.findById(id)));
    }

    @Test
    public void repositoryListsPresetsAndSwipeDeleteRemovesTheRow() throws Exception {
        PresetRepository repository = new PresetRepository(application);
        AtomicReference<Long> firstId = new AtomicReference<>();
        // Only the first insert reports its id; drainTasks waits for both inserts and delivers
        // that callback.
        repository.insertWithCallback(new Preset("Slow", 4, 4, 60, 0), firstId::set);
        repository.save(new Preset("Fast", 4, 4, 180, 0));
        drainTasks();

        AtomicReference<LiveData<List<Preset>>> all = new AtomicReference<>();
        // The LiveData is read right after loadAll returns, so the test relies on the callback
        // having run by then.
        repository.loadAll(all::set);
        List<Preset> presets = awaitValue(all.get(), list -> list.size() == 2);
        assertEquals("Slow", presets.get(0).getName());
        assertEquals("Fast", presets.get(1).getName());
        // Rows come back in insert order, and the id from the callback matches the stored row.
        assertEquals(firstId.get(), presets.get(0).getId());

        repository.delete(presets.get(0));
        drainTasks();
        // The same LiveData is observed again; it must settle on a single row once the delete has
        // run.
        List<Preset> left = awaitValue(all.get(), list -> list.size() == 1);
        assertEquals("Fast", left.get(0).getName());
    }
}
