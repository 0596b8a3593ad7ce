/*
 * Implements BlacklistDao against a RoomDatabase, using statements that touch only the userId
 * column of blacklist plus user columns in one join. Write adapters and shared statements are
 * built once in the constructor. Each write runs in its own transaction, which commits only if
 * setTransactionSuccessful is reached, so an exception rolls it back. Reads run a RoomSQLiteQuery,
 * map cursor rows to TBlacklist or TUser, and close the cursor and release the query in finally.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TBlacklist;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlacklistDao_Impl implements BlacklistDao {
  // Database that every adapter and statement is bound to; it also supplies the transactions.
  private final RoomDatabase __db;

  // Plain insert. A constraint conflict on userId aborts the statement and makes Room throw, so
  // the surrounding transaction rolls back.
  private final EntityInsertionAdapter<TBlacklist> __insertionAdapterOfTBlacklist;

  // Upsert form used by addOrUpdateList. On a conflict SQLite deletes the old row and inserts the
  // new one, so no exception is raised.
  private final EntityInsertionAdapter<TBlacklist> __insertionAdapterOfTBlacklist_1;

  // Deletes by the entity's userId; handle returns the number of rows removed, 0 if none matched.
  private final EntityDeletionOrUpdateAdapter<TBlacklist> __deletionAdapterOfTBlacklist;

  private final EntityDeletionOrUpdateAdapter<TBlacklist> __updateAdapterOfTBlacklist;

  // Compiled once and reused between calls; every acquire must be matched by a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds all adapters and statements up front, so each DAO call only binds values and runs them.
  public BlacklistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTBlacklist = new EntityInsertionAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `blacklist` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__insertionAdapterOfTBlacklist_1 = new EntityInsertionAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `blacklist` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__deletionAdapterOfTBlacklist = new EntityDeletionOrUpdateAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `blacklist` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    // Both placeholders receive the same userId, so the row keeps its value and the returned count
    // is only 1 if the row exists and 0 otherwise.
    this.__updateAdapterOfTBlacklist = new EntityDeletionOrUpdateAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `blacklist` SET `userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklist WHERE blacklist.userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklist ";
        return _query;
      }
    };
  }

  // Returns the new row's SQLite rowid. endTransaction in finally commits only when
  // setTransactionSuccessful ran; otherwise it rolls back.
  @Override
  public long insert(final TBlacklist t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTBlacklist.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All rows go in one transaction. If the third of five conflicts, the exception also rolls back
  // the first two and no id list is returned.
  @Override
  public List<Long> insert(final List<TBlacklist> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfTBlacklist.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one rowid per element, in list order. Elements sharing a userId replace each other,
  // and the last one wins.
  @Override
  public List<Long> addOrUpdateList(final List<TBlacklist> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfTBlacklist_1.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns 1 when a row with t's userId was stored, 0 otherwise.
  @Override
  public int delete(final TBlacklist t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfTBlacklist.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple sums the per-entity counts: deleting three entities of which two are stored
  // returns 2.
  @Override
  public int delete(final List<TBlacklist> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfTBlacklist.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // A missing row gives 0, not an exception.
  @Override
  public int update(final TBlacklist t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfTBlacklist.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many of the given entities have a stored userId.
  @Override
  public int update(final List<TBlacklist> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfTBlacklist.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs BlacklistDao's default updateAll inside one transaction so all its steps commit or roll
  // back together. The DAO calls it makes open their own transactions, which nest inside this
  // outer one, so an exception from any of them rolls back every step.
  @Override
  public void updateAll(final List<TBlacklist> list) {
    __db.beginTransaction();
    try {
      BlacklistDao.super.updateAll(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // userId is bound to the shared statement before the transaction starts. Releasing it in
  // finally, after endTransaction, makes the statement reusable even when execution throws.
  // Returns the rows deleted, 0 if the user is not in the table.
  @Override
  public int deleteByUserId(final long userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  // Empties the table and returns how many rows were removed, 0 if it was already empty.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // The LEFT JOIN keeps every blacklisted userId even when no user row matches. The user columns
  // are then NULL, so strings and boxed fields come back null, plain int fields read 0 and both
  // flags read false. For example, a blacklisted 42 with no user row yields a TUser with userId
  // 42, a null nickName, level 0 and isCertified false.
  @Override
  public List<TUser> selectAllWithUserInfo() {
    final String _sql = "SELECT blacklist.userId, user.nickName, user.chatNo, user.portrait, user.gender, user.sign, user.region, user.birthday, user.job, user.star, user.remark, user.level, user.charmLvl, user.starLvl, user.vip, user.isCertified, user.isRealPerson FROM blacklist LEFT JOIN user ON blacklist.userId = user.userId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor; null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws IllegalArgumentException here, before any row is read.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfChatNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chatNo");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfJob = CursorUtil.getColumnIndexOrThrow(_cursor, "job");
      final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfCharmLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "charmLvl");
      final int _cursorIndexOfStarLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "starLvl");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfIsCertified = CursorUtil.getColumnIndexOrThrow(_cursor, "isCertified");
      final int _cursorIndexOfIsRealPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "isRealPerson");
      // Sized from getCount so the list need not grow. An empty table yields an empty list, never
      // null.
      final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TUser _item;
        _item = new TUser();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final long _tmpUserId_1;
        _tmpUserId_1 = _cursor.getLong(_cursorIndexOfUserId_1);
        _item.setUserId(_tmpUserId_1);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final String _tmpChatNo;
        _tmpChatNo = _cursor.getString(_cursorIndexOfChatNo);
        _item.setChatNo(_tmpChatNo);
        final String _tmpPortrait;
        _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
        _item.setPortrait(_tmpPortrait);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item.setSign(_tmpSign);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        _item.setRegion(_tmpRegion);
        final Long _tmpBirthday;
        // Boxed fields check isNull first, because getLong and getInt would turn NULL into 0.
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _item.setBirthday(_tmpBirthday);
        final String _tmpJob;
        _tmpJob = _cursor.getString(_cursorIndexOfJob);
        _item.setJob(_tmpJob);
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _item.setStar(_tmpStar);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final int _tmpCharmLvl;
        _tmpCharmLvl = _cursor.getInt(_cursorIndexOfCharmLvl);
        _item.setCharmLvl(_tmpCharmLvl);
        final int _tmpStarLvl;
        _tmpStarLvl = _cursor.getInt(_cursorIndexOfStarLvl);
        _item.setStarLvl(_tmpStarLvl);
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _item.setVip(_tmpVip);
        final boolean _tmpIsCertified;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCertified);
        // Flags are stored as integers, and any nonzero value maps to true.
        _tmpIsCertified = _tmp != 0;
        _item.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsRealPerson;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRealPerson);
        _tmpIsRealPerson = _tmp_1 != 0;
        _item.setIsRealPerson(_tmpIsRealPerson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row as a TBlacklist that carries only userId, or an empty list for an empty
  // table.
  @Override
  public List<TBlacklist> selectAll() {
    final String _sql = "SELECT * FROM blacklist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final List<TBlacklist> _result = new ArrayList<TBlacklist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBlacklist _item;
        _item = new TBlacklist();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Only the first row is read. Returns null when userId is not in the table.
  @Override
  public TBlacklist selectByUserId(final long userId) {
    final String _sql = "SELECT * FROM blacklist WHERE userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TBlacklist _result;
      if(_cursor.moveToFirst()) {
        _result = new TBlacklist();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
