package app.viewmodel;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.data.PresetRepository;
import app.model.Beat;
import app.model.Preset;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved presets for the presets list and the digital screen, over PresetRepository.
 */
public class PresetsViewModel extends AndroidViewModel {

    private final PresetRepository repository;
    private LiveData<List<Preset>> presets;

    public PresetsViewModel(Application application) {
        super(application);
        repository = new PresetRepository(application);
        repository.loadAll(all -> presets = all);
    }

    public LiveData<List<Preset>> getPresets() {
        return presets;
    }

    public void deletePreset(Preset preset) {
        repository.delete(preset);
    }

    /**
     * Saves the title, bpm, note value and beats per bar that ActivityAddPreset returned, with the
     * given beats.
     */
    public void savePreset(Intent result, ArrayList<Beat> beats) {
        Preset preset = new Preset(result.getStringExtra("org.calbetec.metronome.extras.title"),
                result.getIntExtra("org.calbetec.metronome.extras.bc", 4),
                result.getIntExtra("org.calbetec.metronome.extras.bs", 1),
                result.getIntExtra("org.calbetec.metronome.extras.bpm", 20), 0);
        preset.setBeats(new ArrayList<>(beats));
        repository.save(preset);
    }
}
