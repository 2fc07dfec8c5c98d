/*
 * Implements ProgramDb on Room. It builds the SQLite open helper whose callbacks create, drop and
 * validate the programs table, registers that table with the invalidation tracker, and hands out
 * one ProgramDao per database. Room calls createOpenHelper and createInvalidationTracker during
 * setup. onOpen stores the opened database and starts tracking before any registered callback
 * runs. clearAllTables and the DAO share this instance and its open helper.
 */
package com.zalnodex.obdavex.persistence;

import app.data.program.ProgramDao;
import app.data.program.ProgramDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ProgramDb_Impl extends ProgramDb {
  /**
   * Volatile so that the unsynchronized null check in getProgramDao sees a fully built DAO
   * published by another thread.
   */
  public volatile ProgramDao _programDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 is given to the delegate, and the identity hash that createAllTables writes
    // is also passed to RoomOpenHelper, which checks the stored copy when opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `programs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT, `price` TEXT, `username` TEXT NOT NULL)");
        // The unique index allows a given pid only once per username, so a second row with the
        // same pid and username pair violates the constraint.
        _db.execSQL("CREATE UNIQUE INDEX `index_programs_pid_username` ON `programs` (`pid`, `username`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema's identity hash, replacing any earlier row with the same id.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e1ab9d156ac03871b839587b37b33bc4\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the programs table is dropped; room_master_table remains.
        _db.execSQL("DROP TABLE IF EXISTS `programs`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker is initialized and before
        // any registered callback sees it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of programs, with column types, not-null flags and primary-key
        // positions (id is key column 1, the others 0), and compares it to what is read from disk.
        // Any difference, such as a missing column or index, aborts opening with both descriptions
        // in the message.
        final HashMap<String, TableInfo.Column> _columnsPrograms = new HashMap<String, TableInfo.Column>(6);
        _columnsPrograms.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPrograms.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0));
        _columnsPrograms.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsPrograms.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPrograms.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        _columnsPrograms.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrograms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrograms = new HashSet<TableInfo.Index>(1);
        _indicesPrograms.add(new TableInfo.Index("index_programs_pid_username", true, Arrays.asList("pid", "username")));
        final TableInfo _infoPrograms = new TableInfo("programs", _columnsPrograms, _foreignKeysPrograms, _indicesPrograms);
        final TableInfo _existingPrograms = TableInfo.read(_db, "programs");
        if (! _infoPrograms.equals(_existingPrograms)) {
          throw new IllegalStateException("Migration didn't properly handle programs(com.zalnodex.obdavex.persistence.Program).\n"
                  + " Expected:\n" + _infoPrograms + "\n"
                  + " Found:\n" + _existingPrograms);
        }
      }
    }, "e1ab9d156ac03871b839587b37b33bc4", "e21cda5446e3b7214e73795c0c404fd3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only the programs table is observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "programs");
  }

  @Override
  public void clearAllTables() {
    // Deletion runs a write transaction, so a call on the main thread is rejected up front.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `programs`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction even when the delete throws. It then forces a WAL
      // checkpoint and runs VACUUM only outside a transaction, since SQLite refuses VACUUM inside
      // one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ProgramDao getProgramDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock keeps two threads from each creating one.
    if (_programDao != null) {
      return _programDao;
    } else {
      synchronized(this) {
        if(_programDao == null) {
          _programDao = new ProgramDaoImpl(this);
        }
        return _programDao;
      }
    }
  }
}
