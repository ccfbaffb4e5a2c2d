package app.data;

import androidx.lifecycle.LiveData;

import app.model.Preset;

import java.util.List;

public interface PresetDao {

    LiveData<List<Preset>> getAll();

    /**
     * Returns null when no row has the given id.
     */
    Preset findById(Long id);

    long insert(Preset preset); // returns a row id of the inserted item

    void update(Preset preset);

    void delete(Preset preset);

}
