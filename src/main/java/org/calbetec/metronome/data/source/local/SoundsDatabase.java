/*
 * Provides one process-wide Room database stored in Sounds_v3.db and seeds it with the stock
 * sounds. getInstance builds the database under the class lock with destructive fallback and opens
 * it at once, so a brand-new file fires the creation callback, which queues SoundsPopulateTask on
 * the AsyncTask executor. The task inserts nine sounds: two built in, three trial and four
 * pro-only.
 */
package org.calbetec.metronome.data.source.local;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.data.SoundDao;
import app.model.ClickSound;
import app.model.Sound;
import app.model.Sound.SoundState;

public abstract class SoundsDatabase extends RoomDatabase {
  private static SoundsDatabase instance;

  private static RoomDatabase.Callback callback = new RoomDatabase.Callback() {
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
      super.onCreate(db);
      // instance was assigned in getInstance before the file was opened, so it is set here.
      new SoundsPopulateTask(instance).execute();
    }
  };

  public abstract SoundDao getSoundDao();

  public static synchronized SoundsDatabase getInstance(Context context) {
    if (instance == null) {
      instance = Room
          .databaseBuilder(context.getApplicationContext(), SoundsDatabase.class,
              "Sounds_v3.db").fallbackToDestructiveMigration().addCallback(callback).build();
      // Opened here so that the seeding task is queued before the first lookup task.
      instance.getOpenHelper().getWritableDatabase();
    }
    return instance;
  }

  private static class SoundsPopulateTask extends AsyncTask<Void, Void, Void> {
    private final SoundDao dao;

    SoundsPopulateTask(SoundsDatabase db) {
      dao = db.getSoundDao();
    }

    @Override
    protected Void doInBackground(Void... voids) {
      // Each Sound takes a strong clip, a weak clip, two float factors, a title and a state, in
      // that order.
      dao.insert(new Sound(ClickSound.STRONG_PULSE,
          ClickSound.WEAK_PULSE, 1.0f, 1.0f, "Pulse",
          SoundState.BUILT_IN));
      dao.insert(new Sound(ClickSound.STRONG_WOODBLOCK,
          ClickSound.WEAK_WOODBLOCK, 1.0f, 1.0f, "Wooden",
          SoundState.BUILT_IN));
      // Collide and Mechanical reuse their strong clip for both slots and differ only in the
      // second float, .69 and .85 instead of 1.0.
      dao.insert(new Sound(ClickSound.STRONG_COLLIDER,
          ClickSound.STRONG_COLLIDER, 1.0f, .69f, "Collide",
          SoundState.TRIAL));
      dao.insert(new Sound(ClickSound.STRONG_GENTLE,
          ClickSound.WEAK_GENTLE, 1.0f, 1.0f, "Gentle",
          SoundState.TRIAL));
      dao.insert(new Sound(ClickSound.STRONG_TRIANGLE,
          ClickSound.WEAK_TRIANGLE, 1.0f, 1.0f, "Triangular wave", SoundState.TRIAL));

      dao.insert(new Sound(ClickSound.STRONG_SINUS,
          ClickSound.WEAK_SINUS, 1.0f, 1.0f, "Sinusoidal wave", SoundState.PRO_ONLY));
      dao.insert(new Sound(ClickSound.STRONG_MECHANICAL,
          ClickSound.STRONG_MECHANICAL, 1.0f, .85f, "Mechanical", SoundState.PRO_ONLY));
      dao.insert(new Sound(ClickSound.STRONG_PULSE_2,
          ClickSound.WEAK_PULSE_2, 1.0f, 1.0f, "Digital", SoundState.PRO_ONLY));
      dao.insert(new Sound(ClickSound.STRONG_CLASSIC,
          ClickSound.WEAK_CLASSIC, 1.0f, 1.0f, "Classic", SoundState.PRO_ONLY));

      return null;
    }
  }
}
