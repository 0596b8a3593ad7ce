/*
 * Defines the per-user Room database: its twelve tables, schema version 1 and lazily built DAOs.
 * RoomOpenHelper calls createAllTables on a new file and onOpen on every open; onOpen hands the
 * connection to the base class and starts the invalidation tracker, whose table list must name
 * every created table. The identity hash written into room_master_table must equal the string
 * passed to RoomOpenHelper, or opening an existing file fails. clearAllTables empties every table
 * in one transaction and then compacts the file. Each DAO accessor builds its implementation once
 * per database instance under a lock on this.
 */
package com.evdarex.datacenter.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evdarex.datacenter.db.dao.MasterDao;
import com.evdarex.datacenter.db.dao.MasterDao_Impl;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.ConversationDao_Impl;
import com.evdarex.datacenter.db.dao.FriendDao;
import com.evdarex.datacenter.db.dao.FriendDao_Impl;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.IMGroupDao_Impl;
import com.evdarex.datacenter.db.dao.IMGroupListDao;
import com.evdarex.datacenter.db.dao.IMGroupListDao_Impl;
import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.dao.UserDao_Impl;
import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.BlacklistDao_Impl;
import com.evdarex.datacenter.db.dao.PartyDao;
import com.evdarex.datacenter.db.dao.PartyDao_Impl;
import com.evdarex.datacenter.db.dao.PartyExtDao;
import com.evdarex.datacenter.db.dao.PartyExtDao_Impl;
import com.evdarex.datacenter.db.dao.InteractiveDao;
import com.evdarex.datacenter.db.dao.InteractiveDao_Impl;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.NotifyDao_Impl;
import com.evdarex.datacenter.db.dao.ChannelFriendDao;
import com.evdarex.datacenter.db.dao.ChannelFriendDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * Hand-written in the shape Room 2.4 generates (no annotation processor runs): the schema of the
 * per-user database, version 1, and its DAOs.
 */
public final class Database_Impl extends Database {
  /**
   * Each DAO field is volatile so the unlocked null check in its accessor sees a fully built
   * instance that was published under the lock.
   */
  private volatile MasterDao _masterDao;

  private volatile ConversationDao _conversationDao;

  private volatile FriendDao _friendDao;

  private volatile IMGroupDao _imGroupDao;

  private volatile IMGroupListDao _imGroupListDao;

  private volatile UserDao _userDao;

  private volatile BlacklistDao _blacklistDao;

  private volatile PartyDao _partyDao;

  private volatile PartyExtDao _partyExtDao;

  private volatile InteractiveDao _interactiveDao;

  private volatile NotifyDao _notifyDao;

  private volatile ChannelFriendDao _channelFriendDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version; the two trailing strings are the identity hash and its
    // legacy form, both compared with room_master_table when an existing file opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // NOT NULL primary keys keep one row per key, so inserting a duplicate userId aborts
        // unless the DAO call uses REPLACE, as addOrUpdateList does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `master` (`userId` INTEGER NOT NULL, `masterUid` INTEGER, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`conversationId` TEXT NOT NULL, `lastCloseClubTaskTime` INTEGER NOT NULL, `atMessageId` TEXT, PRIMARY KEY(`conversationId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `friend` (`userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `imgroup` (`groupId` INTEGER NOT NULL, `imId` TEXT, `groupName` TEXT, `groupAvatar` TEXT, PRIMARY KEY(`groupId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `imgrouplist` (`groupId` INTEGER NOT NULL, PRIMARY KEY(`groupId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userId` INTEGER NOT NULL, `nickName` TEXT, `chatNo` TEXT, `portrait` TEXT, `gender` INTEGER NOT NULL, `sign` TEXT, `region` TEXT, `birthday` INTEGER, `job` TEXT, `star` INTEGER, `remark` TEXT, `level` INTEGER NOT NULL, `charmLvl` INTEGER NOT NULL, `starLvl` INTEGER NOT NULL, `vip` INTEGER, `isCertified` INTEGER NOT NULL, `isRealPerson` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blacklist` (`userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `party` (`id` INTEGER NOT NULL, `name` TEXT, `portrait` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `partyExt` (`id` INTEGER NOT NULL, `applyUnreadNum` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, at the cost of a
        // bookkeeping row in sqlite_sequence.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `interactive` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER, `momentId` INTEGER NOT NULL, `interactiveId` INTEGER, `srcId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notify` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `type` TEXT, `message` TEXT, `isRead` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_friend` (`userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // Row id 42 is the fixed key Room's master table uses; the stored hash is read back on
        // every later open and compared with the expected one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'datacenter_db_v1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the same twelve tables createAllTables makes; RoomOpenHelper calls this on a
        // destructive migration before recreating them, and room_master_table is left because
        // createAllTables overwrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `master`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `friend`");
        _db.execSQL("DROP TABLE IF EXISTS `imgroup`");
        _db.execSQL("DROP TABLE IF EXISTS `imgrouplist`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `blacklist`");
        _db.execSQL("DROP TABLE IF EXISTS `party`");
        _db.execSQL("DROP TABLE IF EXISTS `partyExt`");
        _db.execSQL("DROP TABLE IF EXISTS `interactive`");
        _db.execSQL("DROP TABLE IF EXISTS `notify`");
        _db.execSQL("DROP TABLE IF EXISTS `channel_friend`");
      }

      // Empty: no work follows first creation beyond createAllTables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Must come before the tracker set-up: the base class runs its transactions on mDatabase,
        // and the tracker creates its modification log table on this same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before a migration runs; with no FTS
        // tables here it finds none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "datacenter_db_v1", "datacenter_db_v1");
    // The file name comes from the configuration, so this schema serves whatever name the builder
    // was given, and the factory decides how the file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The returned helper opens nothing yet; the callbacks above run on the first
    // getWritableDatabase or getReadableDatabase call.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every created table must be listed here; a table left out would never notify observers of
    // writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "master", "conversation", "friend", "imgroup", "imgrouplist", "user", "blacklist", "party", "partyExt", "interactive", "notify", "channel_friend");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes
    // and VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction makes the twelve deletes all-or-nothing: if any throws,
      // setTransactionSuccessful is skipped and endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `master`");
      _db.execSQL("DELETE FROM `conversation`");
      _db.execSQL("DELETE FROM `friend`");
      _db.execSQL("DELETE FROM `imgroup`");
      _db.execSQL("DELETE FROM `imgrouplist`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `blacklist`");
      _db.execSQL("DELETE FROM `party`");
      _db.execSQL("DELETE FROM `partyExt`");
      _db.execSQL("DELETE FROM `interactive`");
      _db.execSQL("DELETE FROM `notify`");
      _db.execSQL("DELETE FROM `channel_friend`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log into the main file so the VACUUM below can shrink it; the
      // cursor is closed at once since only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while an outer caller still holds one
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the fast path reads the volatile field without a lock, and the second
   * null check inside the lock stops two racing threads from building two instances. Every
   * accessor below follows the same pattern.
   */
  @Override
  public MasterDao masterDao() {
    if (_masterDao != null) {
      return _masterDao;
    }
    synchronized (this) {
      if (_masterDao == null) {
        _masterDao = new MasterDao_Impl(this);
      }
      return _masterDao;
    }
  }

  @Override
  public ConversationDao conversationDao() {
    if (_conversationDao != null) {
      return _conversationDao;
    }
    synchronized (this) {
      if (_conversationDao == null) {
        _conversationDao = new ConversationDao_Impl(this);
      }
      return _conversationDao;
    }
  }

  @Override
  public FriendDao friendDao() {
    if (_friendDao != null) {
      return _friendDao;
    }
    synchronized (this) {
      if (_friendDao == null) {
        _friendDao = new FriendDao_Impl(this);
      }
      return _friendDao;
    }
  }

  @Override
  public IMGroupDao imGroupDao() {
    if (_imGroupDao != null) {
      return _imGroupDao;
    }
    synchronized (this) {
      if (_imGroupDao == null) {
        _imGroupDao = new IMGroupDao_Impl(this);
      }
      return _imGroupDao;
    }
  }

  @Override
  public IMGroupListDao imGroupListDao() {
    if (_imGroupListDao != null) {
      return _imGroupListDao;
    }
    synchronized (this) {
      if (_imGroupListDao == null) {
        _imGroupListDao = new IMGroupListDao_Impl(this);
      }
      return _imGroupListDao;
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }

  @Override
  public BlacklistDao blacklistDao() {
    if (_blacklistDao != null) {
      return _blacklistDao;
    }
    synchronized (this) {
      if (_blacklistDao == null) {
        _blacklistDao = new BlacklistDao_Impl(this);
      }
      return _blacklistDao;
    }
  }

  @Override
  public PartyDao partyDao() {
    if (_partyDao != null) {
      return _partyDao;
    }
    synchronized (this) {
      if (_partyDao == null) {
        _partyDao = new PartyDao_Impl(this);
      }
      return _partyDao;
    }
  }

  @Override
  public PartyExtDao partyExtDao() {
    if (_partyExtDao != null) {
      return _partyExtDao;
    }
    synchronized (this) {
      if (_partyExtDao == null) {
        _partyExtDao = new PartyExtDao_Impl(this);
      }
      return _partyExtDao;
    }
  }

  @Override
  public InteractiveDao interactiveDao() {
    if (_interactiveDao != null) {
      return _interactiveDao;
    }
    synchronized (this) {
      if (_interactiveDao == null) {
        _interactiveDao = new InteractiveDao_Impl(this);
      }
      return _interactiveDao;
    }
  }

  @Override
  public NotifyDao notifyDao() {
    if (_notifyDao != null) {
      return _notifyDao;
    }
    synchronized (this) {
      if (_notifyDao == null) {
        _notifyDao = new NotifyDao_Impl(this);
      }
      return _notifyDao;
    }
  }

  @Override
  public ChannelFriendDao channelFriendDao() {
    if (_channelFriendDao != null) {
      return _channelFriendDao;
    }
    synchronized (this) {
      if (_channelFriendDao == null) {
        _channelFriendDao = new ChannelFriendDao_Impl(this);
      }
      return _channelFriendDao;
    }
  }
}
