/*
 * Implements ChannelFriendDao's writes and reads on the channel_friend table, whose only column is
 * userId. The constructor compiles every write statement once as an adapter or shared statement
 * bound to the one RoomDatabase. Each write method runs its adapter between beginTransaction and
 * endTransaction and marks success only after the adapter returns, so an exception rolls back
 * every row of the call. The reads acquire a pooled RoomSQLiteQuery, walk the cursor into new
 * TChannelFriend objects, and close the cursor and release the query in finally.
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

import com.evdarex.datacenter.db.entity.TChannelFriend;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelFriendDao_Impl implements ChannelFriendDao {
  private final RoomDatabase __db;

  // Plain insert used by both insert overloads: a second row with an existing userId aborts the
  // statement and throws instead of being written.
  private final EntityInsertionAdapter<TChannelFriend> __insertionAdapterOfTChannelFriend;

  // Replace variant used only by addOrUpdateList, so a row whose userId already exists is swapped
  // for the new one rather than failing.
  private final EntityInsertionAdapter<TChannelFriend> __insertionAdapterOfTChannelFriend_1;

  private final EntityDeletionOrUpdateAdapter<TChannelFriend> __deletionAdapterOfTChannelFriend;

  // Matches by userId and sets userId to that same value, so the row's content never changes;
  // handle reports 1 when the userId exists and 0 otherwise, e.g. updating user 42 with no row 42
  // returns 0.
  private final EntityDeletionOrUpdateAdapter<TChannelFriend> __updateAdapterOfTChannelFriend;

  // One compiled DELETE is reused across deleteAll calls through acquire and release instead of
  // being recompiled each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChannelFriendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTChannelFriend = new EntityInsertionAdapter<TChannelFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `channel_friend` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TChannelFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__insertionAdapterOfTChannelFriend_1 = new EntityInsertionAdapter<TChannelFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `channel_friend` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TChannelFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__deletionAdapterOfTChannelFriend = new EntityDeletionOrUpdateAdapter<TChannelFriend>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `channel_friend` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TChannelFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTChannelFriend = new EntityDeletionOrUpdateAdapter<TChannelFriend>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `channel_friend` SET `userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TChannelFriend value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel_friend";
        return _query;
      }
    };
  }

  @Override
  public long insert(TChannelFriend obj) {
    // Room's check that this blocking call is not made from the context of a suspending
    // transaction, done before any statement runs.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; an exception here skips setTransactionSuccessful, so
      // endTransaction rolls the insert back.
      long _result = __insertionAdapterOfTChannelFriend.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TChannelFriend> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in input order, and because the whole list shares one transaction a conflict
      // on the third item also undoes the first two.
      List<Long> _result = __insertionAdapterOfTChannelFriend.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TChannelFriend> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, an existing row with the same userId is deleted and the new one inserted, so
      // no item in the list fails on a duplicate key.
      List<Long> _result = __insertionAdapterOfTChannelFriend_1.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TChannelFriend obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, 0 when no row has this userId.
      _total +=__deletionAdapterOfTChannelFriend.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TChannelFriend> obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple sums the per-item counts, e.g. deleting users 1, 2 and 3 when only 1 and 3
      // are stored returns 2.
      _total +=__deletionAdapterOfTChannelFriend.handleMultiple(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TChannelFriend obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTChannelFriend.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TChannelFriend> obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTChannelFriend.handleMultiple(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<TChannelFriend> list) {
    // Runs ChannelFriendDao's default updateAll inside one transaction, so a failing insert rolls
    // back the delete too.
    __db.beginTransaction();
    try {
      ChannelFriendDao.super.updateAll(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally so the shared statement is handed back
      // even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public TChannelFriend selectValidByUserId(long userId) {
    // The LEFT JOIN keeps a blacklist match when one exists, and IS NULL then drops it, so a
    // blacklisted user yields null even if present in channel_friend.
    final String _sql = "SELECT channel_friend.* FROM channel_friend LEFT JOIN blacklist ON channel_friend.userId = blacklist.userId WHERE blacklist.userId IS NULL AND channel_friend.userId = ?";
    // Pooled query object with one argument slot; it must be released once the cursor is done,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TChannelFriend _result;
      // Only the first row is read; userId is the key used for delete and update, so at most one
      // row matches.
      if(_cursor.moveToFirst()) {
        _result = new TChannelFriend();
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId_1));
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
  public List<TChannelFriend> selectAll() {
    final String _sql = "SELECT * FROM channel_friend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // getCount pre-sizes the list to the row count, and an empty table gives an empty list
      // rather than null.
      final List<TChannelFriend> _result = new ArrayList<TChannelFriend>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TChannelFriend _item;
        _item = new TChannelFriend();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
