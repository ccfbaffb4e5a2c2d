/*
 * Wraps the DAO of SoundsDatabase. The full list comes back as LiveData straight from the DAO.
 * Lookups by id, updates and deletes each start a new AsyncTask, so the calling thread never waits
 * on the database.
 */
package app.data;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import org.calbetec.metronome.data.source.local.SoundsDatabase;

import app.model.Sound;

import java.util.List;

/**
 * Sounds over SoundsDatabase. Writes and single lookups run on AsyncTask background threads;
 * lookup callbacks run on the main thread.
 */
public class SoundRepository {

    /**
     * Taken once in the constructor; every method and task uses this same DAO.
     */
    private final SoundDao dao;

    public SoundRepository(Application application) {
        this.dao = SoundsDatabase.getInstance(application).getSoundDao();
    }

    public SoundDao getSoundDao() {
        return dao;
    }

    public LiveData<List<Sound>> getAll() {
        return dao.getAll();
    }

    /**
     * The callback gets null when no sound has this id.
     */
    public void getSoundById(Long id, LoadSoundCallback callback) {
        // Makes a new task on each call, because an AsyncTask can run only once; the id becomes
        // the varargs element read back as id[0].
        new LoadByIdTask(dao, callback).execute(id);
    }

    public void update(Sound sound) {
        new UpdateTask(dao).execute(sound);
    }

    public void delete(Sound sound) {
        new DeleteTask(dao).execute(sound);
    }

    public interface LoadSoundCallback {
        void onLoaded(Sound sound);
    }

    /**
     * Static, so a running task holds only the DAO and callback and no reference to the
     * repository.
     */
    private static class LoadByIdTask extends AsyncTask<Long, Void, Sound> {
        private final SoundDao dao;
        private final LoadSoundCallback callback;

        LoadByIdTask(SoundDao dao, LoadSoundCallback callback) {
            this.dao = dao;
            this.callback = callback;
        }

        @Override
        protected Sound doInBackground(Long... id) {
            return dao.findById(id[0]);
        }

        @Override
        protected void onPostExecute(Sound sound) {
            callback.onLoaded(sound);
        }
    }

    /**
     * Gives no completion callback, so callers are not told when the write has finished.
     */
    private static class UpdateTask extends AsyncTask<Sound, Void, Void> {
        private final SoundDao dao;

        UpdateTask(SoundDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Sound... sounds) {
            // Only the first sound passed is written; any further varargs are ignored.
            dao.update(sounds[0]);
            return null;
        }
    }

    private static class DeleteTask extends AsyncTask<Sound, Void, Void> {
        private final SoundDao dao;

        DeleteTask(SoundDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Sound... sounds) {
            // Only the first sound passed is deleted; any further varargs are ignored.
            dao.delete(sounds[0]);
            return null;
        }
    }
}
