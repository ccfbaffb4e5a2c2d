/*
 * Provides one process-wide Room database stored in Presets.db, built lazily under the class lock
 * with destructive fallback instead of migrations. A callback registered at build time starts
 * PresetsPopulateTask when the file is first created, handing it the DAO of the singleton.
 */
package org.calbetec.metronome.data.source.local;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.data.PresetDao;

public abstract class PresetsDatabase extends RoomDatabase {
  private static PresetsDatabase instance;

  private static RoomDatabase.Callback callback = new RoomDatabase.Callback() {
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
      super.onCreate(db);
      // Runs on first open, after getInstance has assigned instance, so instance is set here.
      new PresetsPopulateTask(instance).execute();
    }
  };

  public abstract PresetDao getPresetDao();

  public static synchronized PresetsDatabase getInstance(Context context) {
    if (instance == null) {
      // The application context is used so the singleton holds no activity.
      instance = Room
          .databaseBuilder(context.getApplicationContext(), PresetsDatabase.class,
              "Presets.db").fallbackToDestructiveMigration().addCallback(callback).build();
    }
    return instance;
  }

  private static class PresetsPopulateTask extends AsyncTask<Void, Void, Void> {
    private final PresetDao dao;

    PresetsPopulateTask(PresetsDatabase db) {
      dao = db.getPresetDao();
    }

    @Override
    protected Void doInBackground(Void... voids) {
      return null;
    }
  }
}
