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

import com.evdarex.datacenter.db.entity.TFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FriendDao over the `friend` table; each write runs in its own transaction.
 */
public final class FriendDao_Impl implements FriendDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TFriend> __insertionAdapterOfTFriend;

  private final EntityInsertionAdapter<TFriend> __insertionAdapterOfTFriend_1;

  private final EntityDeletionOrUpdateAdapter<TFriend> __deletionAdapterOfTFriend;

  private final EntityDeletionOrUpdateAdapter<TFriend> __updateAdapterOfTFriend;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  public FriendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTFriend = new EntityInsertionAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `friend` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__insertionAdapterOfTFriend_1 = new EntityInsertionAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `friend` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__deletionAdapterOfTFriend = new EntityDeletionOrUpdateAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `friend` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTFriend = new EntityDeletionOrUpdateAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `friend` SET `userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM friend";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM friend WHERE friend.userId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TFriend data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTFriend.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TFriend> datas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTFriend.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TFriend> datas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTFriend_1.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TFriend data) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTFriend.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TFriend> datas) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTFriend.handleMultiple(datas);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TFriend data) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTFriend.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TFriend> datas) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTFriend.handleMultiple(datas);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<TFriend> friends) {
    __db.beginTransaction();
    try {
      FriendDao.super.updateAll(friends);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TFriend> selectAll() {
    final String _sql = "SELECT * FROM friend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TFriend> _result = new ArrayList<TFriend>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readTFriend(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TFriend> selectAllValid() {
    final String _sql = "SELECT friend.* FROM friend LEFT JOIN blacklist ON friend.userId = blacklist.userId WHERE blacklist.userId IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TFriend> _result = new ArrayList<TFriend>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readTFriend(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TFriend selectValidByUserId(final long userId) {
    final String _sql = "SELECT friend.* FROM friend LEFT JOIN blacklist ON friend.userId = blacklist.userId WHERE blacklist.userId IS NULL AND friend.userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readTFriend(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TFriend selectByUserId(final long userId) {
    final String _sql = "SELECT * FROM friend WHERE friend.userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readTFriend(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteByUserId(final long userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    _stmt.bindLong(1, userId);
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

  private static TFriend __readTFriend(Cursor _cursor) {
    final TFriend _item = new TFriend();
    _item.setUserId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")));
    return _item;
  }
}
