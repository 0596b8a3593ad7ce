package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TPartyExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PartyExtDao over the `partyExt` table; each write runs in its own transaction.
 */
public final class PartyExtDao_Impl implements PartyExtDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TPartyExt> __insertionAdapterOfTPartyExt;

  private final EntityInsertionAdapter<TPartyExt> __insertionAdapterOfTPartyExt_1;

  private final EntityDeletionOrUpdateAdapter<TPartyExt> __deletionAdapterOfTPartyExt;

  private final EntityDeletionOrUpdateAdapter<TPartyExt> __updateAdapterOfTPartyExt;

  private final SharedSQLiteStatement __preparedStmtOfSetApplyUnreadNum;

  private final SharedSQLiteStatement __preparedStmtOfClearApplyUnreadNum;

  public PartyExtDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTPartyExt = new EntityInsertionAdapter<TPartyExt>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `partyExt` (`id`,`applyUnreadNum`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TPartyExt value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getApplyUnreadNum());
      }
    };
    this.__insertionAdapterOfTPartyExt_1 = new EntityInsertionAdapter<TPartyExt>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `partyExt` (`id`,`applyUnreadNum`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TPartyExt value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getApplyUnreadNum());
      }
    };
    this.__deletionAdapterOfTPartyExt = new EntityDeletionOrUpdateAdapter<TPartyExt>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `partyExt` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TPartyExt value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTPartyExt = new EntityDeletionOrUpdateAdapter<TPartyExt>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `partyExt` SET `id` = ?,`applyUnreadNum` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TPartyExt value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getApplyUnreadNum());
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfSetApplyUnreadNum = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE partyExt SET applyUnreadNum = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearApplyUnreadNum = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE partyExt  SET applyUnreadNum = 0 where id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TPartyExt data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTPartyExt.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TPartyExt> datas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTPartyExt.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TPartyExt> datas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTPartyExt_1.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TPartyExt data) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTPartyExt.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TPartyExt> datas) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTPartyExt.handleMultiple(datas);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TPartyExt data) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTPartyExt.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TPartyExt> datas) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTPartyExt.handleMultiple(datas);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TPartyExt selectById(final long id) {
    final String _sql = "SELECT * FROM partyExt where id = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readTPartyExt(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TPartyExt> selectByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM partyExt where id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TPartyExt> _result = new ArrayList<TPartyExt>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readTPartyExt(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int setApplyUnreadNum(final long id, final int count) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetApplyUnreadNum.acquire();
    // Bound in the order the SQL names them: the count, then the id.
    _stmt.bindLong(1, count);
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetApplyUnreadNum.release(_stmt);
    }
  }

  @Override
  public boolean addApplyUnreadNum(final long id, final int count) {
    __db.beginTransaction();
    try {
      boolean _result = PartyExtDao.super.addApplyUnreadNum(id, count);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clearApplyUnreadNum(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearApplyUnreadNum.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearApplyUnreadNum.release(_stmt);
    }
  }

  private static TPartyExt __readTPartyExt(Cursor _cursor) {
    final TPartyExt _item = new TPartyExt();
    _item.setId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
    _item.setApplyUnreadNum(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "applyUnreadNum")));
    return _item;
  }
}
