/*
 * Implements InteractiveDao on Room for the interactive table. It provides inserts that abort or
 * replace on conflict, deletes and updates matched on id, a delete-all, marking every row read,
 * paged and full reads, and an unread count. Every write opens its own transaction and marks it
 * successful only after the statement returns, then ends it in finally, so an exception rolls back
 * that call's work. Adapters and shared statements are built once in the constructor and reused
 * across calls. Query methods take a pooled RoomSQLiteQuery, map each cursor row onto a new
 * TInteractive, and release the cursor and the query in finally.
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

import com.evdarex.datacenter.db.entity.TInteractive;

import java.util.ArrayList;
import java.util.List;

public final class InteractiveDao_Impl implements InteractiveDao {
  /**
   * Every adapter, shared statement and query in this class runs against this database, and each
   * method begins and ends its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Used by both insert methods. Under INSERT OR ABORT a constraint conflict fails the statement,
   * so the calling method's transaction rolls back instead of overwriting a row.
   */
  private final EntityInsertionAdapter<TInteractive> __insertionAdapterOfTInteractive;

  /**
   * Used only by addOrUpdateList. Under INSERT OR REPLACE a conflicting row is replaced instead of
   * failing the call.
   */
  private final EntityInsertionAdapter<TInteractive> __insertionAdapterOfTInteractive_1;

  /**
   * Binds only the entity's id, so the other fields of the passed object play no part in which row
   * is removed.
   */
  private final EntityDeletionOrUpdateAdapter<TInteractive> __deletionAdapterOfTInteractive;

  /**
   * Rewrites all eight columns of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<TInteractive> __updateAdapterOfTInteractive;

  /**
   * Each shared statement is handed out by acquire and must be given back by release, which the
   * methods below do in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfMarkAllRead;

  public InteractiveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTInteractive = new EntityInsertionAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // The id goes through nullif, so an id of 0 is written as SQL NULL rather than 0. If id is
        // an integer primary key, SQLite then assigns a fresh key.
        return "INSERT OR ABORT INTO `interactive` (`id`,`time`,`isRead`,`type`,`userId`,`momentId`,`interactiveId`,`srcId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        // Parameter positions follow the column list in createQuery: 1 id, 2 time, 3 isRead, 4
        // type, 5 userId, 6 momentId, 7 interactiveId, 8 srcId.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        final int _tmp;
        // The boolean is stored as an integer, with true binding 1 and false binding 0. Readers
        // turn any non-zero value back into true.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        // userId, interactiveId and srcId are boxed Longs and bind SQL NULL when absent. id, time,
        // type and momentId are primitives and always bind a number.
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getMomentId());
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
      }
    };
    this.__insertionAdapterOfTInteractive_1 = new EntityInsertionAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // The binding is identical to the abort adapter; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `interactive` (`id`,`time`,`isRead`,`type`,`userId`,`momentId`,`interactiveId`,`srcId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getMomentId());
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
      }
    };
    this.__deletionAdapterOfTInteractive = new EntityDeletionOrUpdateAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `interactive` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTInteractive = new EntityDeletionOrUpdateAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // Under UPDATE OR ABORT, new values that break a constraint fail the statement, and the
        // update transaction rolls back.
        return "UPDATE OR ABORT `interactive` SET `id` = ?,`time` = ?,`isRead` = ?,`type` = ?,`userId` = ?,`momentId` = ?,`interactiveId` = ?,`srcId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getMomentId());
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
        // Parameter 9 feeds the WHERE clause the same id that parameter 1 writes, so the key never
        // changes. An entity whose id has no row updates nothing and counts 0.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in the table is deleted.
        final String _query = "DELETE FROM interactive ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM interactive WHERE interactive.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets isRead on every row, including rows already read. The returned count is therefore
        // the table's row count, not the number newly marked.
        final String _query = "UPDATE interactive SET isRead = 1";
        return _query;
      }
    };
  }

  @Override
  public long insert(TInteractive item) {
    // Refuses to run inside a suspending transaction, because the blocking transaction below is
    // begun on the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new row. If the insert aborts, the exception
      // skips setTransactionSuccessful and endTransaction rolls back.
      long _result = __insertionAdapterOfTInteractive.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TInteractive> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the order of list. One conflicting item aborts the statement, and the
      // whole list is rolled back, not just that item.
      List<Long> _result = __insertionAdapterOfTInteractive.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TInteractive> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Items that conflict with stored rows replace them instead of failing. The returned ids
      // follow the order of list.
      List<Long> _result = __insertionAdapterOfTInteractive_1.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TInteractive item) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows whose id matched, which is 0 when none did.
      _total +=__deletionAdapterOfTInteractive.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TInteractive> list) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple deletes once per item and sums the counts, all inside this single
      // transaction, so a failure undoes every item.
      _total +=__deletionAdapterOfTInteractive.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TInteractive item) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTInteractive.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TInteractive> list) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is updated in turn and the changed-row counts are summed. Items with no matching
      // id add 0.
      _total +=__updateAdapterOfTInteractive.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction. This returns the shared statement even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens and fills the single placeholder. An id with no
    // row deletes nothing and returns 0.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int markAllRead() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllRead.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllRead.release(_stmt);
    }
  }

  @Override
  public List<TInteractive> selectByPage(long lastId, int size) {
    // Keyset paging by id: only rows whose id is below lastId, newest time first, at most size
    // rows. For example, lastId 50 and size 20 return up to 20 rows with ids under 50. Starting
    // from the top needs a lastId above every stored id.
    final String _sql = "SELECT * FROM interactive where interactive.id < ? ORDER BY time DESC LIMIT ?";
    // The pooled query is sized for two arguments and released in finally so the pool can reuse
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument 1 fills the id comparison and argument 2 fills the LIMIT.
    _statement.bindLong(_argIndex, lastId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      // The list is presized to the row count. An empty result gives an empty list, never null.
      final List<TInteractive> _result = new ArrayList<TInteractive>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TInteractive _item;
        _item = new TInteractive();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Any non-zero stored value reads back as true, matching the 1/0 written by the adapters.
        _tmpIsRead = _tmp != 0;
        _item.setRead(_tmpIsRead);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Long _tmpUserId;
        // isNull is checked first so that a stored NULL comes back as a null Long instead of a
        // number. The same applies to interactiveId and srcId below.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final long _tmpMomentId;
        _tmpMomentId = _cursor.getLong(_cursorIndexOfMomentId);
        _item.setMomentId(_tmpMomentId);
        final Long _tmpInteractiveId;
        if (_cursor.isNull(_cursorIndexOfInteractiveId)) {
          _tmpInteractiveId = null;
        } else {
          _tmpInteractiveId = _cursor.getLong(_cursorIndexOfInteractiveId);
        }
        _item.setInteractiveId(_tmpInteractiveId);
        final Long _tmpSrcId;
        if (_cursor.isNull(_cursorIndexOfSrcId)) {
          _tmpSrcId = null;
        } else {
          _tmpSrcId = _cursor.getLong(_cursorIndexOfSrcId);
        }
        _item.setSrcId(_tmpSrcId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both normal return and
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TInteractive> selectAll() {
    // Without WHERE or ORDER BY, the whole table comes back in whatever order SQLite yields. Each
    // row is mapped as in selectByPage.
    final String _sql = "SELECT * FROM interactive";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      // Presized to the row count; an empty table yields an empty list.
      final List<TInteractive> _result = new ArrayList<TInteractive>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TInteractive _item;
        _item = new TInteractive();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _item.setRead(_tmpIsRead);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final long _tmpMomentId;
        _tmpMomentId = _cursor.getLong(_cursorIndexOfMomentId);
        _item.setMomentId(_tmpMomentId);
        final Long _tmpInteractiveId;
        if (_cursor.isNull(_cursorIndexOfInteractiveId)) {
          _tmpInteractiveId = null;
        } else {
          _tmpInteractiveId = _cursor.getLong(_cursorIndexOfInteractiveId);
        }
        _item.setInteractiveId(_tmpInteractiveId);
        final Long _tmpSrcId;
        if (_cursor.isNull(_cursorIndexOfSrcId)) {
          _tmpSrcId = null;
        } else {
          _tmpSrcId = _cursor.getLong(_cursorIndexOfSrcId);
        }
        _item.setSrcId(_tmpSrcId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadCount() {
    // Counts rows whose isRead is 0, which are the rows written with a false flag.
    final String _sql = "SELECT count(*) FROM interactive WHERE interactive.isRead = 0 LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row. The else branch returning 0 is only a fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
