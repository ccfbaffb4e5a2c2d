/*
 * Tests SoundViewModel against the shared preferences and seeded sounds database that
 * DataTestSupport prepares; the rule resets singletons between tests. The first test shows that
 * the selected sound id is stored under the key the sound player reads and is picked up by a new
 * view model. The second shows that unlocking a trial sound rewrites its stored state.
 */
package app.viewmodel;

import static app.data.DataTestSupport.awaitValue;
import static app.data.DataTestSupport.drainTasks;
import static app.data.DataTestSupport.onBackground;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.preference.PreferenceManager;

import org.calbetec.metronome.data.source.local.SoundsDatabase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DataTestSupport;
import app.model.Sound;

@RunWith(RobolectricTestRunner.class)
public class SoundViewModelTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void selectionIsStoredWhereSoundPlayerReadsIt() {
        SoundViewModel viewModel = new SoundViewModel(application);
        // With nothing stored yet, the selection defaults to 1.
        assertEquals(Long.valueOf(1L), viewModel.getSelectedSoundId().getValue());
        viewModel.setSelectedSoundId(2L);
        assertEquals(2L, PreferenceManager.getDefaultSharedPreferences(application).getLong("_selected_sound_id", 1L));
        assertEquals(Long.valueOf(2L), new SoundViewModel(application).getSelectedSoundId().getValue());
    }

    @Test
    public void unlockedTrialSoundIsStoredAsBuiltIn() throws Exception {
        DataTestSupport.openSeededSounds(application);
        SoundViewModel viewModel = new SoundViewModel(application);
        // awaitValue blocks until the sound list is non-empty; the seeded entry at index 2 is the
        // trial sound.
        Sound collide = awaitValue(viewModel.sounds, list -> !list.isEmpty()).get(2);
        assertEquals(Sound.SoundState.TRIAL, collide.getState());

        viewModel.unlockSound(collide);
        // unlockSound writes in a background task, so tasks are drained before the row is read
        // back.
        drainTasks();
        Sound stored = onBackground(() -> SoundsDatabase.getInstance(application).getSoundDao().findById(collide.getId()));
        assertEquals(Sound.SoundState.BUILT_IN, stored.getState());
    }
}
