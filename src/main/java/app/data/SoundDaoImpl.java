/*
 * Stores and loads Sound objects in the sounds table through Room. Insert, update and delete each
 * run their statement adapter inside a transaction that commits only when the adapter returns.
 * findById and getAll turn cursor rows into Sound objects, first through the three-argument
 * constructor and then through setters. getAll returns LiveData from the invalidation tracker,
 * which is rebuilt whenever the sounds table changes and is ordered by the stored state code. The
 * SoundStateConverter field maps the state to an int code on write and back on read, so both
 * directions rely on the same mapping.
 */
package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.model.Sound;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fields map to columns by a fixed pairing: description goes to strongSoundPath, fileName to
 * weakSoundPath, pitch to weakPitch and volume to strongPitch. The writes and both reads use the
 * same pairing, so change them together.
 */
public final class SoundDaoImpl implements SoundDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Sound> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Sound> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<Sound> updateAdapter;

  /**
   * One converter instance handles state for both write adapters and both read queries. toCode
   * yields a primitive int, so the state column is always bound as a number and never as NULL.
   */
  private final Sound.SoundStateConverter converter = new Sound.SoundStateConverter();

  public SoundDaoImpl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE overwrites any row with the same soundId instead of failing. Placeholders
    // 1 to 9 follow the order of the column list.
    this.insertionAdapter = new EntityInsertionAdapter<Sound>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sounds` (`soundId`,`strongSoundEnumInt`,`weakSoundEnumInt`,`soundTitle`,`strongSoundPath`,`weakSoundPath`,`weakPitch`,`strongPitch`,`state`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Sound value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        // The strong and weak sound ids are bound as numbers with no null check. Only the id,
        // name, description and file name can be bound as NULL.
        statement.bindLong(2, value.getStrongSoundId());
        statement.bindLong(3, value.getWeakSoundId());
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDescription());
        }
        if (value.getFileName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getFileName());
        }
        // A float such as 0.75f is widened exactly to double here and narrowed back by getFloat on
        // read, so it round-trips unchanged.
        statement.bindDouble(7, value.getPitch());
        statement.bindDouble(8, value.getVolume());
        final int _tmp;
        _tmp = converter.toCode(value.getState());
        statement.bindLong(9, _tmp);
      }
    };
    // Deletes by soundId only. A null id binds NULL, which matches no row, so nothing is removed.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Sound>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sounds` WHERE `soundId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Sound value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    // Rewrites all nine columns of the row whose soundId equals placeholder 10; with a null id the
    // WHERE clause matches nothing.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Sound>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `sounds` SET `soundId` = ?,`strongSoundEnumInt` = ?,`weakSoundEnumInt` = ?,`soundTitle` = ?,`strongSoundPath` = ?,`weakSoundPath` = ?,`weakPitch` = ?,`strongPitch` = ?,`state` = ? WHERE `soundId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Sound value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        statement.bindLong(2, value.getStrongSoundId());
        statement.bindLong(3, value.getWeakSoundId());
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDescription());
        }
        if (value.getFileName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getFileName());
        }
        statement.bindDouble(7, value.getPitch());
        statement.bindDouble(8, value.getVolume());
        final int _tmp;
        _tmp = converter.toCode(value.getState());
        statement.bindLong(9, _tmp);
        // Placeholder 10 is the WHERE key and repeats the id bound at placeholder 1, so the key
        // keeps its value.
        if (value.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, value.getId());
        }
      }
    };
  }

  /**
   * Returns an empty list, so no converter classes are declared as required; the state converter
   * is created as a field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Sound findById(Long id) {
    // LIMIT 1 with moveToFirst reads at most one row. When nothing matches, or the id is null, the
    // result is null.
    final String _sql = "SELECT * FROM sounds WHERE soundId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    this.database.assertNotSuspendingTransaction();
    // The cursor and the pooled statement are both released in the finally block, even if a column
    // is missing and getColumnIndexOrThrow throws.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
      final int _cursorIndexOfStrongSound = CursorUtil.getColumnIndexOrThrow(_cursor, "strongSoundEnumInt");
      final int _cursorIndexOfWeakSound = CursorUtil.getColumnIndexOrThrow(_cursor, "weakSoundEnumInt");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "soundTitle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "strongSoundPath");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "weakSoundPath");
      final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "weakPitch");
      final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "strongPitch");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final Sound _result;
      if(_cursor.moveToFirst()) {
        // Constructor arguments are read first. A row with strongSoundEnumInt 2, weakSoundEnumInt
        // 3 and a NULL soundTitle becomes new Sound(2, 3, null), and the other fields are set
        // afterward.
        final int _tmpStrongSound;
        _tmpStrongSound = _cursor.getInt(_cursorIndexOfStrongSound);
        final int _tmpWeakSound;
        _tmpWeakSound = _cursor.getInt(_cursorIndexOfWeakSound);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result = new Sound(_tmpStrongSound,_tmpWeakSound,_tmpName);
        // The id is set after construction, so a NULL soundId column leaves it null.
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _result.setFileName(_tmpFileName);
        final float _tmpPitch;
        _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
        _result.setPitch(_tmpPitch);
        final float _tmpVolume;
        _tmpVolume = _cursor.getFloat(_cursorIndexOfVolume);
        _result.setVolume(_tmpVolume);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        // The stored int code is mapped back to a state through the same converter that produced
        // it on write.
        _result.setState(converter.fromCode(_tmpState));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(Sound sound) {
    // Commits only if insertAndReturnId returns. An exception skips setTransactionSuccessful, and
    // endTransaction in the finally block rolls the insert back.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      long _result = this.insertionAdapter.insertAndReturnId(sound);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<Sound>> getAll() {
    // Sorted by the code that toCode wrote, in ascending order, so the list order follows the
    // converter's numbering; rows with equal codes come back in no stated order.
    final String _sql = "SELECT * FROM sounds ORDER BY state ASC";
    // Acquired once for the lifetime of the LiveData and released in finalize, because call runs
    // again after every change to the sounds table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"sounds"},false,new Callable<List<Sound>>() {
      @Override
      public List<Sound> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
          final int _cursorIndexOfStrongSound = CursorUtil.getColumnIndexOrThrow(_cursor, "strongSoundEnumInt");
          final int _cursorIndexOfWeakSound = CursorUtil.getColumnIndexOrThrow(_cursor, "weakSoundEnumInt");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "soundTitle");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "strongSoundPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "weakSoundPath");
          final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "weakPitch");
          final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "strongPitch");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          // Presized to the row count; an empty table gives an empty list.
          final List<Sound> _result = new ArrayList<Sound>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Sound _item;
            final int _tmpStrongSound;
            _tmpStrongSound = _cursor.getInt(_cursorIndexOfStrongSound);
            final int _tmpWeakSound;
            _tmpWeakSound = _cursor.getInt(_cursorIndexOfWeakSound);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new Sound(_tmpStrongSound,_tmpWeakSound,_tmpName);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFileName(_tmpFileName);
            final float _tmpPitch;
            _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
            _item.setPitch(_tmpPitch);
            final float _tmpVolume;
            _tmpVolume = _cursor.getFloat(_cursorIndexOfVolume);
            _item.setVolume(_tmpVolume);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(converter.fromCode(_tmpState));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the shared statement to the pool when the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void update(Sound sound) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle binds the sound and runs the update; if it throws, the transaction rolls back.
      this.updateAdapter.handle(sound);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(Sound sound) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.deletionAdapter.handle(sound);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
