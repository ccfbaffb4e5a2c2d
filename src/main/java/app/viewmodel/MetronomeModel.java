/*
 * Holds the metronome settings as LiveData that screens observe. The beat list is always replaced
 * by a new list, never changed in place, so observers are notified. setBeatsPerBar keeps
 * beatsPerBar, barCount and the beat list at the same length. Every setter uses setValue, so it
 * must be called on the main thread.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import app.model.Beat;

/**
 * The digital metronome's settings as TickController reads them. The tempo is in beats per minute,
 * the value TickController hands to TickService. Beat levels: 1 accent, 2 normal, 3 silent.
 */
public final class MetronomeModel extends ViewModel {
    private final MutableLiveData<Integer> beatsPerBar = new MutableLiveData<>();
    private final MutableLiveData<Integer> barCount = new MutableLiveData<>();
    /**
     * Tempo starts at 120; accent volume, sound id and sound name stay null until set.
     */
    private final MutableLiveData<Integer> tempo = new MutableLiveData<>(120);
    private final MutableLiveData<Integer> accentVolume = new MutableLiveData<>();
    private final MutableLiveData<Long> soundId = new MutableLiveData<>();
    private final MutableLiveData<String> soundName = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<Beat>> beats = new MutableLiveData<>();

    public MetronomeModel() {
        // Seeds a four-beat bar: accent, normal, normal, normal.
        setBeatsPerBar(4);
    }

    public MutableLiveData<Integer> getBeatsPerBar() {
        return beatsPerBar;
    }

    /**
     * Keeps the levels of the beats that stay; added beats are normal, and a new first beat is
     * an accent. The bar count follows.
     */
    public void setBeatsPerBar(int count) {
        ArrayList<Beat> old = beats.getValue();
        ArrayList<Beat> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Example: going from 4 to 6 keeps beats 0 to 3 and adds two normal beats; going from
            // 4 to 2 keeps beats 0 and 1. A new accent appears only when the old list is null or
            // empty.
            list.add(old != null && i < old.size() ? old.get(i) : new Beat(i == 0 ? 1 : 2));
        }
        beatsPerBar.setValue(count);
        barCount.setValue(count);
        // Set last, so an observer of beats already sees the new beats per bar.
        beats.setValue(list);
    }

    public MutableLiveData<Integer> getBarCount() {
        return barCount;
    }

    public MutableLiveData<Integer> getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo.setValue(tempo);
    }

    public MutableLiveData<Integer> getAccentVolume() {
        return accentVolume;
    }

    public MutableLiveData<Long> getSoundId() {
        return soundId;
    }

    public MutableLiveData<String> getSoundName() {
        return soundName;
    }

    public void setSound(long id, String name) {
        // Two separate updates: an observer of the id alone still sees the old name at that
        // moment.
        soundId.setValue(id);
        soundName.setValue(name);
    }

    public MutableLiveData<ArrayList<Beat>> getBeats() {
        return beats;
    }

    /**
     * Replaces the beat at index with one of the given level, in a new list so observers see the
     * change.
     */
    public void setBeatState(int index, int level) {
        // A copy with one beat replaced; an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        ArrayList<Beat> list = new ArrayList<>(beats.getValue());
        list.set(index, new Beat(level));
        beats.setValue(list);
    }
}
