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

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write method opens its own transaction and ends it in finally. Changes commit only if
 * setTransactionSuccessful was reached, so a thrown exception rolls the whole call back.
 */
public final class NotifyDao_Impl implements NotifyDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<TNotify> __insertionAdapterOfTNotify;

    private final EntityInsertionAdapter<TNotify> __insertionAdapterOfTNotify_1;

    private final EntityDeletionOrUpdateAdapter<TNotify> __deletionAdapterOfTNotify;

    private final EntityDeletionOrUpdateAdapter<TNotify> __updateAdapterOfTNotify;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfMarkAllNotifyReaded;

    public NotifyDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTNotify = new EntityInsertionAdapter<TNotify>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so the key is generated. Any other id is
                // stored as given, and ABORT makes a duplicate id throw.
                return "INSERT OR ABORT INTO `notify` (`id`,`time`,`type`,`message`,`isRead`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TNotify value) {
                // Parameter order must match the column list in createQuery.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getTime());
                if (value.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getType());
                }
                if (value.getMessage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getMessage());
                }
                final int _tmp;
                // Stored as 1 or 0. Reads map any nonzero value back to true.
                _tmp = value.isRead() ? 1 : 0;
                statement.bindLong(5, _tmp);
            }
        };
        this.__insertionAdapterOfTNotify_1 = new EntityInsertionAdapter<TNotify>(__db) {
            @Override
            public String createQuery() {
                // REPLACE deletes any row with the same id before inserting. An id of 0 still
                // becomes NULL, so such entities always get a new row.
                return "INSERT OR REPLACE INTO `notify` (`id`,`time`,`type`,`message`,`isRead`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TNotify value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getTime());
                if (value.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getType());
                }
                if (value.getMessage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getMessage());
                }
                final int _tmp;
                _tmp = value.isRead() ? 1 : 0;
                statement.bindLong(5, _tmp);
            }
        };
        this.__deletionAdapterOfTNotify = new EntityDeletionOrUpdateAdapter<TNotify>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so other fields of the passed entity play no part in
                // matching.
                return "DELETE FROM `notify` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TNotify value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfTNotify = new EntityDeletionOrUpdateAdapter<TNotify>(__db) {
            @Override
            public String createQuery() {
                // The id is written back to itself and also bound as the WHERE key, so an update
                // cannot move a row. An id with no row changes nothing and counts 0.
                return "UPDATE OR ABORT `notify` SET `id` = ?,`time` = ?,`type` = ?,`message` = ?,`isRead` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TNotify value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getTime());
                if (value.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getType());
                }
                if (value.getMessage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getMessage());
                }
                final int _tmp;
                _tmp = value.isRead() ? 1 : 0;
                statement.bindLong(5, _tmp);
                statement.bindLong(6, value.getId());
            }
        };
        // Compiled once and reused. Each acquire must be matched by a release, which happens in
        // finally after the transaction ends.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM notify";
                return _query;
            }
        };
        this.__preparedStmtOfMarkAllNotifyReaded = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE notify SET isRead = 1";
                return _query;
            }
        };
    }

    @Override
    public long insert(final TNotify data) {
        // Room throws here if this blocking call is made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted row.
            long _result = __insertionAdapterOfTNotify.insertAndReturnId(data);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<TNotify> datas) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Ids come back in input order. If any row fails, the rollback undoes the whole batch.
            // An empty list writes nothing and returns an empty list.
            List<Long> _result = __insertionAdapterOfTNotify.insertAndReturnIdsList(datas);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> addOrUpdateList(final List<TNotify> ts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfTNotify_1.insertAndReturnIdsList(ts);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final TNotify data) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Rows removed: 1, or 0 when no row has this id.
            _total +=__deletionAdapterOfTNotify.handle(data);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final List<TNotify> datas) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Sum over the list. Entities whose id has no row add 0.
            _total +=__deletionAdapterOfTNotify.handleMultiple(datas);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final TNotify data) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfTNotify.handle(data);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final List<TNotify> datas) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfTNotify.handleMultiple(datas);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TNotify deleteById(final long id) {
        // Runs the interface's default select-then-delete inside this transaction. The transaction
        // that delete() begins is nested and commits only with this one.
        __db.beginTransaction();
        try {
            TNotify _result = NotifyDao.super.deleteById(id);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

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

    @Override
    public int markAllNotifyReaded() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllNotifyReaded.acquire();
        __db.beginTransaction();
        try {
            // Counts every row, including rows already marked read.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfMarkAllNotifyReaded.release(_stmt);
        }
    }

    @Override
    public TNotify selectById(final long id) {
        final String _sql = "SELECT * FROM notify WHERE notify.id = ?";
        // The query object comes from a shared pool. Releasing it in finally hands it back even
        // when reading throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final TNotify _result;
            // No matching row yields null.
            if (_cursor.moveToFirst()) {
                _result = new TNotify();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                _result.setMessage(_tmpMessage);
                final boolean _tmpIsRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRead);
                _tmpIsRead = _tmp != 0;
                _result.setRead(_tmpIsRead);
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
    public List<TNotify> selectByPage(final long startId, final int limit) {
        // Example: startId 50 and limit 20 return at most 20 rows with id below 50, newest time
        // first.
        final String _sql = "SELECT * FROM notify where notify.id < ? ORDER BY time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            // An empty result yields an empty list, not null.
            final List<TNotify> _result = new ArrayList<TNotify>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TNotify _item;
                _item = new TNotify();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                _item.setMessage(_tmpMessage);
                final boolean _tmpIsRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRead);
                _tmpIsRead = _tmp != 0;
                _item.setRead(_tmpIsRead);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getUnreadNotifyCount() {
        final String _sql = "SELECT count(*) FROM notify WHERE notify.isRead = 0 LIMIT 100";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(*) yields one row. The else branch only guards an empty cursor.
            if (_cursor.moveToFirst()) {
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
