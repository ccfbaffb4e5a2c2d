/*
 * Contract for preset storage. Save and delete return nothing, while inserts and lookups answer
 * through callbacks. LoadByIdCallback tells a found preset apart from a missing one through
 * onNotFound, so onLoaded need not take null.
 */
package app.repo;

import androidx.lifecycle.LiveData;

import app.model.Preset;

import java.util.List;

/**
 * Preset storage as the app uses it: writes and lookups run off the main thread, answers come
 * back through the callbacks.
 */
public interface PresetRepo {

    void delete(Preset preset);

    void insertWithCallback(Preset preset, InsertCallback callback);

    void save(Preset preset);

    void loadAll(LoadAllCallback callback);

    void loadById(Long id, LoadByIdCallback callback);

    interface InsertCallback {
        void onInserted(Long insertedRowId);
    }

    interface LoadAllCallback {
        void onLoaded(LiveData<List<Preset>> presets);
    }

    interface LoadByIdCallback {
        void onLoaded(Preset preset);

        void onNotFound();
    }
}
