/*
 * Implements MasterDao on Room for the master table, whose rows pair a userId with an optional
 * masterUid. Deletes and updates match on userId. Each write goes through an adapter built once in
 * the constructor and runs in its own transaction, which is marked successful only after the
 * adapter returns, so an exception rolls it back. Reads bind user ids into pooled queries, map
 * cursor rows onto TMaster, and release the cursor and query in finally.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TMaster;

import java.util.ArrayList;
import java.util.List;

public final class MasterDao_Impl implements MasterDao {
  private final RoomDatabase __db;

  /**
   * Used by both insert methods. Under INSERT OR ABORT a conflicting row fails the statement, and
   * the caller's transaction rolls back.
   */
  private final EntityInsertionAdapter<TMaster> __insertionAdapterOfTMaster;

  /**
   * Used only by addOrUpdateList. Under INSERT OR REPLACE a conflicting row is replaced instead of
   * failing.
   */
  private final EntityInsertionAdapter<TMaster> __insertionAdapterOfTMaster_1;

  private final EntityDeletionOrUpdateAdapter<TMaster> __deletionAdapterOfTMaster;

  private final EntityDeletionOrUpdateAdapter<TMaster> __updateAdapterOfTMaster;

  public MasterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTMaster = new EntityInsertionAdapter<TMaster>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `master` (`userId`,`masterUid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TMaster value) {
        // userId is a primitive and always binds a number. masterUid is a nullable Long and binds
        // SQL NULL when absent.
        stmt.bindLong(1, value.getUserId());
        if (value.getMasterUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getMasterUid());
        }
      }
    };
    this.__insertionAdapterOfTMaster_1 = new EntityInsertionAdapter<TMaster>(__db) {
      @Override
      public String createQuery() {
        // The binding is the same as the abort adapter; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `master` (`userId`,`masterUid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TMaster value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getMasterUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getMasterUid());
        }
      }
    };
    this.__deletionAdapterOfTMaster = new EntityDeletionOrUpdateAdapter<TMaster>(__db) {
      @Override
      public String createQuery() {
        // Only userId is bound, so the passed masterUid is ignored when choosing the row.
        return "DELETE FROM `master` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TMaster value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTMaster = new EntityDeletionOrUpdateAdapter<TMaster>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `master` SET `userId` = ?,`masterUid` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TMaster value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getMasterUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getMasterUid());
        }
        // Parameter 3 repeats userId for the WHERE clause, so userId is written back unchanged and
        // only masterUid can change.
        stmt.bindLong(3, value.getUserId());
      }
    };
  }

  @Override
  public long insert(TMaster item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row. A conflict throws, and the
      // transaction rolls back.
      long _result = __insertionAdapterOfTMaster.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TMaster> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids follow the order of list. One conflicting item aborts the whole list.
      List<Long> _result = __insertionAdapterOfTMaster.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TMaster> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Conflicting rows are replaced rather than rejected, so the call does not fail on an
      // existing userId conflict.
      List<Long> _result = __insertionAdapterOfTMaster_1.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TMaster item) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows whose userId matched, which is 0 when none did.
      _total +=__deletionAdapterOfTMaster.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TMaster> list) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes item by item and sums the counts inside this single transaction.
      _total +=__deletionAdapterOfTMaster.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TMaster item) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTMaster.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TMaster> list) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sums the changed-row counts. Items with an unknown userId add 0.
      _total +=__updateAdapterOfTMaster.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TMaster selectByUserId(long userId) {
    final String _sql = "SELECT * FROM master WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMasterUid = CursorUtil.getColumnIndexOrThrow(_cursor, "masterUid");
      final TMaster _result;
      // Only the first row is read. No match returns null rather than an empty TMaster.
      if(_cursor.moveToFirst()) {
        _result = new TMaster();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final Long _tmpMasterUid;
        if (_cursor.isNull(_cursorIndexOfMasterUid)) {
          _tmpMasterUid = null;
        } else {
          _tmpMasterUid = _cursor.getLong(_cursorIndexOfMasterUid);
        }
        _result.setMasterUid(_tmpMasterUid);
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
  public List<TMaster> selectByUserIds(List<Long> userIds) {
    // The IN list is built at run time because its length depends on userIds. For example, three
    // ids give IN(?,?,?) and three bound arguments.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM master WHERE master.userId  IN(");
    final int _inputSize = userIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There is one argument per id, numbered from 1 in list order.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : userIds) {
      // A null element binds NULL, which never equals a userId in an IN comparison, so it matches
      // no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMasterUid = CursorUtil.getColumnIndexOrThrow(_cursor, "masterUid");
      // The list is presized to the row count; no matches give an empty list, never null.
      final List<TMaster> _result = new ArrayList<TMaster>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TMaster _item_1;
        _item_1 = new TMaster();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item_1.setUserId(_tmpUserId);
        final Long _tmpMasterUid;
        if (_cursor.isNull(_cursorIndexOfMasterUid)) {
          _tmpMasterUid = null;
        } else {
          _tmpMasterUid = _cursor.getLong(_cursorIndexOfMasterUid);
        }
        _item_1.setMasterUid(_tmpMasterUid);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
