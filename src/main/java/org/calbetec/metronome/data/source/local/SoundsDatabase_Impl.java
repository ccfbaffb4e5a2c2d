/*
 * Implements SoundsDatabase for Room around one table, sounds. createOpenHelper builds a
 * RoomOpenHelper delegate at schema version 1 that creates the table and the identity-hash row,
 * validates an existing table column by column, and forwards create, open and
 * destructive-migration events to the registered callbacks. That forwarding is the path by which
 * SoundsDatabase's seeding task starts. clearAllTables wipes and compacts the file, and
 * getSoundDao lazily builds a single shared SoundDaoImpl.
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

import app.data.SoundDao;
import app.data.SoundDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SoundsDatabase_Impl extends SoundsDatabase {
  private volatile SoundDao _soundDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the sounds table is observed; there are no FTS shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sounds");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // Schema version 1; a file stored at another version has no migration here, so the builder's
    // destructive fallback drops and recreates it.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // soundId is NOT NULL and auto-incremented; the two pitches are NOT NULL reals, while
        // state, the title and the paths may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sounds` (`soundId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `strongSoundEnumInt` INTEGER NOT NULL, `weakSoundEnumInt` INTEGER NOT NULL, `soundTitle` TEXT, `strongSoundPath` TEXT, `weakSoundPath` TEXT, `weakPitch` REAL NOT NULL, `strongPitch` REAL NOT NULL, `state` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The id-42 row stores the identity hash that Room checks against the constructor's hash
        // on each open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6396558c26d63bce8537f265253109ea')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `sounds`");
        if (SoundsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SoundsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // Lets every registered callback react after the table is dropped.
            SoundsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (SoundsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SoundsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // Reaching SoundsDatabase's callback here queues SoundsPopulateTask, so seeding
            // happens only when the file is first created.
            SoundsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so internalInitInvalidationTracker and the callback loop see the open database.
        SoundsDatabase_Impl.this.mDatabase = _db;
        SoundsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (SoundsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SoundsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SoundsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any Room FTS sync triggers before migrating; no FTS table is declared here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSounds = new HashMap<String, TableInfo.Column>(9);
        // Each expected column gives name, SQL type, not-null, primary-key position, default and
        // source. soundId is declared NOT NULL, so its flag is true with key position 1, while
        // state, declared without NOT NULL, gets false.
        _columnsSounds.put("soundId", new TableInfo.Column("soundId", "INTEGER", true, 1, null, 1));
        _columnsSounds.put("strongSoundEnumInt", new TableInfo.Column("strongSoundEnumInt", "INTEGER", true, 0, null, 1));
        _columnsSounds.put("weakSoundEnumInt", new TableInfo.Column("weakSoundEnumInt", "INTEGER", true, 0, null, 1));
        _columnsSounds.put("soundTitle", new TableInfo.Column("soundTitle", "TEXT", false, 0, null, 1));
        _columnsSounds.put("strongSoundPath", new TableInfo.Column("strongSoundPath", "TEXT", false, 0, null, 1));
        _columnsSounds.put("weakSoundPath", new TableInfo.Column("weakSoundPath", "TEXT", false, 0, null, 1));
        _columnsSounds.put("weakPitch", new TableInfo.Column("weakPitch", "REAL", true, 0, null, 1));
        _columnsSounds.put("strongPitch", new TableInfo.Column("strongPitch", "REAL", true, 0, null, 1));
        _columnsSounds.put("state", new TableInfo.Column("state", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSounds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSounds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSounds = new TableInfo("sounds", _columnsSounds, _foreignKeysSounds, _indicesSounds);
        final TableInfo _existingSounds = TableInfo.read(_db, "sounds");
        // A file whose sounds table differs in any column, key or index fails validation, and the
        // message names the entity with expected and found table info.
        if (!_infoSounds.equals(_existingSounds)) {
          return new RoomOpenHelper.ValidationResult(false, "sounds(org.calbetec.metronome.data.Sound).\n"
                  + " Expected:\n" + _infoSounds + "\n"
                  + " Found:\n" + _existingSounds);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6396558c26d63bce8537f265253109ea", "6d51136c27486609dd770bcdc726c7a9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context).name(_configuration.name)
        .callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Blocking work: calling this on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sounds`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if the delete fails; the checkpoint and VACUUM then shrink the
      // file, VACUUM being skipped while an outer transaction is still open, where SQLite would
      // reject it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations and no specs are required.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SoundDao.class, SoundDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public SoundDao getSoundDao() {
    // The fast path reads the volatile field without locking; otherwise the lock ensures this
    // getter builds only one SoundDaoImpl for the database.
    if (_soundDao != null) {
      return _soundDao;
    } else {
      synchronized(this) {
        if(_soundDao == null) {
          _soundDao = new SoundDaoImpl(this);
        }
        return _soundDao;
      }
    }
  }
}
