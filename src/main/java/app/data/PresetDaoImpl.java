/*
 * Stores and loads Preset objects in the presets table through Room's RoomDatabase. Writes go
 * through three statement adapters built once in the constructor. Each write runs inside its own
 * transaction, which commits only when the adapter returns. Reads build each Preset column by
 * column from a Cursor. getAll wraps its query in LiveData from the database's invalidation
 * tracker, so the list is rebuilt whenever the presets table changes. The single BeatsConverter
 * field turns the beats value into a text column on write and back on read, so both directions
 * must keep the same format.
 */
package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.model.Preset;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fields map to columns by a fixed pairing: beatsPerBar is stored in beatsPerMinute, noteValue in
 * beatsPerBar, tempo in beatsSize and swing in clicksPerBeat. The write adapters and both read
 * queries use the same pairing, so a change to one must be made in all of them.
 */
public final class PresetDaoImpl implements PresetDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Preset> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Preset> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<Preset> updateAdapter;

  /**
   * One converter instance serves both write adapters and both read queries. When encodeBeats
   * yields null it is stored as SQL NULL, and a NULL column is handed to decodeBeats as null.
   */
  private final Preset.BeatsConverter converter = new Preset.BeatsConverter();

  /**
   * Statement whose query deletes every row of presets; SharedSQLiteStatement lets the compiled
   * statement be reused across calls.
   */
  private final SharedSQLiteStatement clearAdapter;

  public PresetDaoImpl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE means a preset whose id already exists overwrites that row instead of
    // failing. Placeholders 1 to 7 follow the order of the column list in the query.
    this.insertionAdapter = new EntityInsertionAdapter<Preset>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `presets` (`presetId`,`presetTitle`,`beatsPerMinute`,`beatsPerBar`,`beatsSize`,`clicksPerBeat`,`beats`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Preset value) {
        // A null id is bound as SQL NULL, which leaves the key value to the table's own definition
        // rather than to this code.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        statement.bindLong(3, value.getBeatsPerBar());
        statement.bindLong(4, value.getNoteValue());
        statement.bindLong(5, value.getTempo());
        statement.bindLong(6, value.getSwing());
        final String _tmp;
        // The beats value is serialized through the shared converter before binding, because the
        // column holds text.
        _tmp = converter.encodeBeats(value.getBeats());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
      }
    };
    // Deletes by key alone. A preset with a null id binds NULL, and since presetId = NULL is never
    // true in SQL, no row is removed.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Preset>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `presets` WHERE `presetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Preset value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    // UPDATE OR ABORT rewrites every column of the row that matches the key. With a null id the
    // WHERE clause matches nothing, so the call changes no row.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Preset>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `presets` SET `presetId` = ?,`presetTitle` = ?,`beatsPerMinute` = ?,`beatsPerBar` = ?,`beatsSize` = ?,`clicksPerBeat` = ?,`beats` = ? WHERE `presetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Preset value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        statement.bindLong(3, value.getBeatsPerBar());
        statement.bindLong(4, value.getNoteValue());
        statement.bindLong(5, value.getTempo());
        statement.bindLong(6, value.getSwing());
        final String _tmp;
        _tmp = converter.encodeBeats(value.getBeats());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        // Placeholder 8 is the WHERE key and is bound to the same id as placeholder 1, so the key
        // column is rewritten to its current value.
        if (value.getId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.getId());
        }
      }
    };
    this.clearAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM presets";
        return query;
      }
    };
  }

  /**
   * Returns an empty list, so no converter classes are declared as required; the one converter
   * used here is created as a field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(Preset preset) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in the
    // finally block rolls the insert back; the exception still reaches the caller.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      long _result = this.insertionAdapter.insertAndReturnId(preset);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(Preset preset) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Same commit-or-rollback pattern as insert: the delete is kept only if handle returns
      // normally.
      this.deletionAdapter.handle(preset);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(Preset preset) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.updateAdapter.handle(preset);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Preset findById(Long id) {
    // LIMIT 1 together with moveToFirst reads at most one row. When nothing matches the method
    // returns null, and a null id always gives null because presetId = NULL matches no row.
    final String _sql = "SELECT * FROM presets WHERE presetId = ? LIMIT 1";
    // The pooled statement is released in the finally block along with the cursor, so it goes back
    // even when a column lookup throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is missing from the result, so these names must
      // match the table; the pairing of names to fields is the one noted on the class.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "presetTitle");
      final int _cursorIndexOfBeatsPerBar = CursorUtil.getColumnIndexOrThrow(_cursor, "beatsPerMinute");
      final int _cursorIndexOfNoteValue = CursorUtil.getColumnIndexOrThrow(_cursor, "beatsPerBar");
      final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "beatsSize");
      final int _cursorIndexOfSwing = CursorUtil.getColumnIndexOrThrow(_cursor, "clicksPerBeat");
      final int _cursorIndexOfBeats = CursorUtil.getColumnIndexOrThrow(_cursor, "beats");
      final Preset _result;
      if(_cursor.moveToFirst()) {
        _result = new Preset();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final int _tmpBeatsPerBar;
        _tmpBeatsPerBar = _cursor.getInt(_cursorIndexOfBeatsPerBar);
        _result.setBeatsPerBar(_tmpBeatsPerBar);
        final int _tmpNoteValue;
        _tmpNoteValue = _cursor.getInt(_cursorIndexOfNoteValue);
        _result.setNoteValue(_tmpNoteValue);
        final int _tmpTempo;
        _tmpTempo = _cursor.getInt(_cursorIndexOfTempo);
        _result.setTempo(_tmpTempo);
        final int _tmpSwing;
        _tmpSwing = _cursor.getInt(_cursorIndexOfSwing);
        _result.setSwing(_tmpSwing);
        // A NULL beats column reaches decodeBeats as null; what it returns in that case is up to
        // the converter.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfBeats)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBeats);
        }
        _result.setBeats(converter.decodeBeats(_tmp));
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
  public LiveData<List<Preset>> getAll() {
    // Rows come back in ascending presetId order.
    final String _sql = "SELECT * FROM presets ORDER BY presetId ASC";
    // The statement is acquired once and reused by every recomputation, so it cannot be released
    // at the end of each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData observes the presets table and runs call again after each invalidation; the
    // false argument means the query does not run inside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"presets"},false,new Callable<List<Preset>>() {
      @Override
      public List<Preset> call() {
        // Each run opens and closes its own cursor; only the statement lives longer than a single
        // run.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "presetTitle");
          final int _cursorIndexOfBeatsPerBar = CursorUtil.getColumnIndexOrThrow(_cursor, "beatsPerMinute");
          final int _cursorIndexOfNoteValue = CursorUtil.getColumnIndexOrThrow(_cursor, "beatsPerBar");
          final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "beatsSize");
          final int _cursorIndexOfSwing = CursorUtil.getColumnIndexOrThrow(_cursor, "clicksPerBeat");
          final int _cursorIndexOfBeats = CursorUtil.getColumnIndexOrThrow(_cursor, "beats");
          // The list is presized to the row count. An empty table yields an empty list, never
          // null.
          final List<Preset> _result = new ArrayList<Preset>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Preset _item;
            _item = new Preset();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final int _tmpBeatsPerBar;
            _tmpBeatsPerBar = _cursor.getInt(_cursorIndexOfBeatsPerBar);
            _item.setBeatsPerBar(_tmpBeatsPerBar);
            final int _tmpNoteValue;
            _tmpNoteValue = _cursor.getInt(_cursorIndexOfNoteValue);
            _item.setNoteValue(_tmpNoteValue);
            final int _tmpTempo;
            _tmpTempo = _cursor.getInt(_cursorIndexOfTempo);
            _item.setTempo(_tmpTempo);
            final int _tmpSwing;
            _tmpSwing = _cursor.getInt(_cursorIndexOfSwing);
            _item.setSwing(_tmpSwing);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfBeats)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfBeats);
            }
            _item.setBeats(converter.decodeBeats(_tmp));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // finalize runs when the callable is garbage collected, which returns the shared statement
      // to the pool once the LiveData can no longer rerun it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
