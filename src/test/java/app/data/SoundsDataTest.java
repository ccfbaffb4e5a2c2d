/*
 * Checks the built-in sound rows that a new sounds database is seeded with, read through
 * SoundRepository. One test opens the database and waits for the seeding before it reads all rows.
 * The other reaches the database only through getSoundById lookups and flushes them with
 * drainTasks.
 */
package app.data;

import static app.data.DataTestSupport.awaitValue;
import static app.data.DataTestSupport.drainTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Sound;
import app.model.Sound.SoundState;

@RunWith(RobolectricTestRunner.class)
public class SoundsDataTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void newDatabaseHoldsTheNineSeededSoundsInOrder() throws Exception {
        DataTestSupport.openSeededSounds(application);
        // The non-empty check skips any empty list delivered before the seed rows are visible.
        List<Sound> sounds = awaitValue(new SoundRepository(application).getAll(), list -> !list.isEmpty());

        List<String> names = new ArrayList<>();
        List<SoundState> states = new ArrayList<>();
        for (Sound sound : sounds) {
            names.add(sound.getName());
            states.add(sound.getState());
        }
        assertEquals(Arrays.asList("Pulse", "Wooden", "Collide", "Gentle", "Triangular wave",
                "Sinusoidal wave", "Mechanical", "Digital", "Classic"), names);
        assertEquals(Arrays.asList(SoundState.BUILT_IN, SoundState.BUILT_IN, SoundState.TRIAL,
                SoundState.TRIAL, SoundState.TRIAL, SoundState.PRO_ONLY, SoundState.PRO_ONLY,
                SoundState.PRO_ONLY, SoundState.PRO_ONLY), states);
        // Besides the names and states, the third seed row carries a pitch of 0.69.
        assertEquals(0.69f, sounds.get(2).getPitch(), 0.001f);
    }

    @Test
    public void firstStartLookupFindsTheSeedAndAMissingIdAnswersNull() throws Exception {
        SoundRepository repository = new SoundRepository(application);
        AtomicReference<Sound> found = new AtomicReference<>();
        AtomicReference<Sound> missing = new AtomicReference<>();
        AtomicBoolean answered = new AtomicBoolean();
        // There is no seeding wait here: the lookups are the first use of the database, and id 1
        // must still answer with the seeded Pulse.
        repository.getSoundById(1L, found::set);
        // The flag shows that this callback ran, so a null result can be told apart from no answer
        // at all.
        repository.getSoundById(999L, sound -> {
            missing.set(sound);
            answered.set(true);
        });
        drainTasks();

        assertEquals("Pulse", found.get().getName());
        assertTrue(answered.get());
        assertNull(missing.get());
    }
}
