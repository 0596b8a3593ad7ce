/*
 * Builds the Room open helper for the download database: it creates the record table together with
 * Room's master table, tracks record for invalidation, and hands out one lazily created RecordDao.
 * The open helper checks the stored identity hash against the strings passed to RoomOpenHelper.
 * clearAllTables() deletes every record, then checkpoints the log and compacts the file.
 */
package com.evdarex.datacenter.manager.download.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evdarex.datacenter.manager.download.db.dao.RecordDao;
import com.evdarex.datacenter.manager.download.db.dao.RecordDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * Hand-written in the shape Room 2.4 generates (no annotation processor runs): the schema of the
 * download database, version 1, and its DAO.
 */
public final class DownloadDatabase_Impl extends DownloadDatabase {
  /**
   * Volatile so the unlocked fast path in recordDao() sees a fully built DAO.
   */
  private volatile RecordDao _recordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; createAllTables runs only when the database file is first created.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `path` TEXT, `time` INTEGER NOT NULL, `contentType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the strings passed at the end of the RoomOpenHelper constructor; if
        // they differ, Room refuses to open an existing database.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'download_db_v1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration; room_master_table is left in place and rewritten by
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `record`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database and starts invalidation tracking on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "download_db_v1", "download_db_v1");
    // The name comes from the Room builder; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the record table is tracked, so observers are notified for writes to it alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "record");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally so the checkpoint happens even when the delete throws. VACUUM is skipped
      // inside an outer transaction because SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecordDao recordDao() {
    // Fast path without the lock; the synchronized block creates the DAO only once.
    if (_recordDao != null) {
      return _recordDao;
    }
    synchronized (this) {
      if (_recordDao == null) {
        _recordDao = new RecordDao_Impl(this);
      }
      return _recordDao;
    }
  }
}
