/*
 * Runs preset storage work off the main thread and reports results back through callbacks. Writes
 * and the lookup by id go through small AsyncTask subclasses, each holding the PresetDao taken
 * from the database in the constructor. Their onPostExecute hands results to the callback on the
 * main thread. loadAll instead returns the DAO's LiveData at once, and the query runs when that
 * LiveData is observed.
 */
package app.data;

import android.app.Application;
import android.os.AsyncTask;

import org.calbetec.metronome.data.source.local.PresetsDatabase;

import app.model.Preset;

import app.repo.PresetRepo;

public class PresetRepository implements PresetRepo {

    private PresetDao dao;

    public PresetRepository(Application application) {
        PresetsDatabase database = PresetsDatabase.getInstance(application);
        this.dao = database.getPresetDao();
    }


    // implemented through async tasks

    @Override
    public void delete(Preset preset) {
        new DeleteTask(dao).execute(preset);
    }

    @Override
    public void insertWithCallback(Preset preset, InsertCallback callback) {
        new InsertWithCallbackTask(dao, callback).execute(preset);
    }

    @Override
    public void save(Preset preset) {
            // save chooses between update and insert on a background thread, following the logic
            // in UpsertTask.
            new UpsertTask(dao).execute(preset);
}

    // implemented through livedata

    @Override
    public void loadAll(LoadAllCallback callback) {
        // Calls back synchronously with the LiveData; no query runs during this call.
        callback.onLoaded(dao.getAll());
    }



    // implemented through tasks with callbacks

    public void loadById(Long id, LoadByIdCallback callback) {
        new LoadByIdTask(dao, callback).execute(id);
    }








    // tasks

    private static class InsertWithCallbackTask extends AsyncTask<Preset, Void, Long> {

        private PresetDao dao;
        private InsertCallback callback;

        InsertWithCallbackTask(PresetDao dao, InsertCallback callback) {
            this.dao = dao;
            this.callback = callback;
        }

        @Override
        protected Long doInBackground(Preset... presets) {
            // Only the first preset is used, and any further arguments are ignored. The primitive
            // row id is boxed into the task's Long result.
            return dao.insert(presets[0]);
        }

        @Override
        protected void onPostExecute(Long insertedRowId) {
            super.onPostExecute(insertedRowId);
            // A null callback is allowed; in that case the row id is simply dropped.
            if (callback != null) {
                callback.onInserted(insertedRowId);
            }
        }
    }

    private static class LoadByIdTask extends AsyncTask<Long, Void, Preset> {

        private PresetDao dao;
        private LoadByIdCallback callback;

        LoadByIdTask(PresetDao dao, LoadByIdCallback callback) {
            this.dao = dao;
            this.callback = callback;
        }

        @Override
        protected Preset doInBackground(Long... id) {
            return dao.findById(id[0]);
        }

        @Override
        protected void onPostExecute(Preset preset) {
            // Runs on the main thread. The callback must not be null, and exactly one of its two
            // methods is called.
            if (preset == null) {
                callback.onNotFound();
            } else {
                callback.onLoaded(preset);
            }
        }
    }

    private static class UpsertTask extends AsyncTask<Preset, Void, Void> {

        private PresetDao dao;

        UpsertTask(PresetDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Preset... presets) {
            Preset preset = presets[0];
            // A preset whose id is found in the table, such as 7, is updated. With PresetDaoImpl a
            // null id matches no row, so such a preset goes to insert.
            Preset existingPreset = dao.findById(preset.getId());
            if (existingPreset != null) {
                dao.update(presets[0]);
            } else {
                dao.insert(preset);
            }
            return null;
        }
    }

    private static class DeleteTask extends AsyncTask<Preset, Void, Void> {

        private PresetDao dao;

        DeleteTask(PresetDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Preset... presets) {
            dao.delete(presets[0]);
            return null;
        }
    }
}
