/*
 * Exposes the sound list from SoundRepository and tracks the selected sound both as LiveData and
 * in preferences, so the choice outlives the process. Deletes and unlocks go to the repository,
 * which runs them in the background.
 */
package app.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import app.data.SoundRepository;
import app.model.Sound;

import java.util.List;

/**
 * The sound list and the selected sound. The selected id lives in the default preferences under
 * "_selected_sound_id", where SoundPlayer reads it (1 when nothing is stored).
 */
public class SoundViewModel extends AndroidViewModel {
    private static final String SELECTED_SOUND_ID_KEY = "_selected_sound_id";

    public final LiveData<List<Sound>> sounds;
    private final SoundRepository repository;
    private final SharedPreferences preferences;
    private final MutableLiveData<Long> selectedSoundId;

    public SoundViewModel(Application application) {
        super(application);
        this.repository = new SoundRepository(application);
        this.sounds = repository.getAll();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(application);
        // Read once at construction; later writes to the key from elsewhere do not reach this
        // LiveData.
        this.selectedSoundId = new MutableLiveData<>(preferences.getLong(SELECTED_SOUND_ID_KEY, 1L));
    }

    public LiveData<Long> getSelectedSoundId() {
        return selectedSoundId;
    }

    public void setSelectedSoundId(Long soundId) {
        // Saved before the LiveData changes; a null soundId throws NullPointerException when it is
        // unboxed.
        preferences.edit().putLong(SELECTED_SOUND_ID_KEY, soundId).apply();
        selectedSoundId.setValue(soundId);
    }

    public void deleteSound(Sound sound) {
        repository.delete(sound);
    }

    /** A trial sound, once its reward is earned, becomes a built-in one. */
    public void unlockSound(Sound sound) {
        // Changes the object in place before the update is queued, so the caller's Sound shows the
        // new state at once.
        sound.setState(Sound.SoundState.BUILT_IN);
        repository.update(sound);
    }
}
