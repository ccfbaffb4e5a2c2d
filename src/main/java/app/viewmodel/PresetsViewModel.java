/*
 * Links the presets list and the digital screen to PresetRepository. It exposes the stored presets
 * and builds the intent that opens ActivityAddPreset from the screen's current values. It copies a
 * chosen preset into a MetronomeModel, and it turns ActivityAddPreset's result plus the screen's
 * beats into a saved Preset. The extra keys must match the ones ActivityAddPreset reads and
 * writes.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.data.PresetRepository;
import app.model.Beat;
import app.model.Preset;

import java.util.ArrayList;
import java.util.List;

import org.calbetec.metronome.activities.ActivityAddPreset;

/**
 * Saved presets for the presets list and the digital screen, over PresetRepository.
 */
public class PresetsViewModel extends AndroidViewModel {

    private final PresetRepository repository;
    private LiveData<List<Preset>> presets;
    // The digital screen has no note value of its own: a loaded preset's one is kept for the next save.
    private int noteValue = 1;

    public PresetsViewModel(Application application) {
        super(application);
        repository = new PresetRepository(application);
        // The callback stores the list; getPresets returns null until it has run.
        repository.loadAll(all -> presets = all);
    }

    public LiveData<List<Preset>> getPresets() {
        return presets;
    }

    public void deletePreset(Preset preset) {
        repository.delete(preset);
    }

    /**
     * Opens ActivityAddPreset on the screen's tempo and beats per bar and the kept note value.
     */
    public Intent addPresetIntent(Context context, int tempo, int beatsPerBar) {
        return new Intent(context, ActivityAddPreset.class)
                .putExtra("org.calbetec.metronome.extras.bpm", String.valueOf(tempo))
                .putExtra("org.calbetec.metronome.extras.bc", beatsPerBar)
                .putExtra("org.calbetec.metronome.extras.bs", noteValue);
    }

    /**
     * Loads the preset's tempo, beats per bar and beat levels into the digital screen's model, and
     * keeps its note value.
     */
    public void loadPreset(Preset preset, MetronomeModel model) {
        // Kept before the model changes, so the next addPresetIntent sends this note value.
        noteValue = preset.getNoteValue();
        model.setTempo(preset.getTempo());
        // Resizing first keeps or adds levels as setBeatsPerBar does; the loop then writes the
        // stored levels over them. Example: 3 beats per bar with 5 stored beats copies beats 0 to
        // 2; with 2 stored, beat 2 keeps the model's previous level, or normal if the model had
        // fewer beats.
        model.setBeatsPerBar(preset.getBeatsPerBar());
        for (int i = 0; i < preset.getBeatsPerBar() && i < preset.getBeats().size(); i++) {
            model.setBeatState(i, preset.getBeats().get(i).getLevel());
        }
    }

    /**
     * Saves the title, bpm, note value and beats per bar that ActivityAddPreset returned, with the
     * given beats.
     */
    public void savePreset(Intent result, ArrayList<Beat> beats) {
        // Missing extras fall back to 4 beats per bar, note value 1 and 20 bpm.
        Preset preset = new Preset(result.getStringExtra("org.calbetec.metronome.extras.title"),
                result.getIntExtra("org.calbetec.metronome.extras.bc", 4),
                result.getIntExtra("org.calbetec.metronome.extras.bs", 1),
                result.getIntExtra("org.calbetec.metronome.extras.bpm", 20), 0);
        // A copied list, so later changes to the caller's list do not change the saved preset's
        // list.
        preset.setBeats(new ArrayList<>(beats));
        repository.save(preset);
    }
}
