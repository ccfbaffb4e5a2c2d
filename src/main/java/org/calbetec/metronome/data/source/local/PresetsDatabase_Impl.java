/*
 * Implements PresetsDatabase for Room around one table, presets. createOpenHelper wires a
 * RoomOpenHelper delegate at schema version 2 that creates the table, records an identity hash,
 * checks an existing table against the expected columns and relays create, open and
 * destructive-migration events to the callbacks registered at build time. That relay is how
 * PresetsDatabase's populate callback runs. clearAllTables empties the table and compacts the
 * file, and getPresetDao hands out one shared DAO.
 */
package org.calbetec.metronome.data.source.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.PresetDao;
import app.data.PresetDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PresetsDatabase_Impl extends PresetsDatabase {
  private volatile PresetDao _presetDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so invalidation tracking covers only the presets table.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "presets");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // Version 2 is compared with the file's stored version; with the builder's destructive
    // fallback, a mismatch without a migration drops and recreates the table through the methods
    // below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `presets` (`presetId` INTEGER PRIMARY KEY AUTOINCREMENT, `presetTitle` TEXT, `beatsPerMinute` INTEGER NOT NULL, `beatsPerBar` INTEGER NOT NULL, `beatsSize` INTEGER NOT NULL, `clicksPerBeat` INTEGER NOT NULL, `beats` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table holds the identity hash; on open Room compares it with the
        // hash passed to RoomOpenHelper below and refuses a file whose hash differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8ca1a646841c761ac2465305be74bf29')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `presets`");
        // Each registered callback, including the one PresetsDatabase adds, hears about the drop.
        if (PresetsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PresetsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PresetsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (PresetsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PresetsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // This loop is what reaches PresetsDatabase's onCreate callback and starts its
            // populate task.
            PresetsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so internalInitInvalidationTracker and the callback loop see the open database.
        PresetsDatabase_Impl.this.mDatabase = _db;
        PresetsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (PresetsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PresetsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PresetsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any Room FTS sync triggers before migrating; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, not-null, primary-key position, default and source.
        // presetId is declared without NOT NULL, so its not-null flag is false with key position
        // 1, while beatsPerMinute, declared NOT NULL, gets true.
        final HashMap<String, TableInfo.Column> _columnsPresets = new HashMap<String, TableInfo.Column>(7);
        _columnsPresets.put("presetId", new TableInfo.Column("presetId", "INTEGER", false, 1, null, 1));
        _columnsPresets.put("presetTitle", new TableInfo.Column("presetTitle", "TEXT", false, 0, null, 1));
        _columnsPresets.put("beatsPerMinute", new TableInfo.Column("beatsPerMinute", "INTEGER", true, 0, null, 1));
        _columnsPresets.put("beatsPerBar", new TableInfo.Column("beatsPerBar", "INTEGER", true, 0, null, 1));
        _columnsPresets.put("beatsSize", new TableInfo.Column("beatsSize", "INTEGER", true, 0, null, 1));
        _columnsPresets.put("clicksPerBeat", new TableInfo.Column("clicksPerBeat", "INTEGER", true, 0, null, 1));
        _columnsPresets.put("beats", new TableInfo.Column("beats", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPresets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPresets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPresets = new TableInfo("presets", _columnsPresets, _foreignKeysPresets, _indicesPresets);
        final TableInfo _existingPresets = TableInfo.read(_db, "presets");
        // Any difference in columns, foreign keys or indices fails validation with a message
        // listing expected and found tables; Room then refuses to open the database.
        if (!_infoPresets.equals(_existingPresets)) {
          return new RoomOpenHelper.ValidationResult(false, "presets(org.calbetec.metronome.data.Preset).\n"
                  + " Expected:\n" + _infoPresets + "\n"
                  + " Found:\n" + _existingPresets);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8ca1a646841c761ac2465305be74bf29", "82eafd3ccbf86def50a0aeb50fb0c90e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context).name(_configuration.name)
        .callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `presets`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint folds pending pages into the main file first, and VACUUM runs only
      // outside a transaction because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converter classes the DAO needs, as reported by PresetDaoImpl.
    _typeConvertersMap.put(PresetDao.class, PresetDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PresetDao getPresetDao() {
    // Double-checked locking on the volatile field: the first caller builds one PresetDaoImpl
    // under the instance lock and every later call returns that same object without locking.
    if (_presetDao != null) {
      return _presetDao;
    } else {
      synchronized(this) {
        if(_presetDao == null) {
          _presetDao = new PresetDaoImpl(this);
        }
        return _presetDao;
      }
    }
  }
}
