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

import com.evdarex.datacenter.db.entity.TParty;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write commits only when setTransactionSuccessful is reached before endTransaction runs in
 * finally.
 */
public final class PartyDao_Impl implements PartyDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<TParty> __insertionAdapterOfTParty;

    private final EntityInsertionAdapter<TParty> __insertionAdapterOfTParty_1;

    private final EntityDeletionOrUpdateAdapter<TParty> __deletionAdapterOfTParty;

    private final EntityDeletionOrUpdateAdapter<TParty> __updateAdapterOfTParty;

    public PartyDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTParty = new EntityInsertionAdapter<TParty>(__db) {
            @Override
            public String createQuery() {
                // The id is bound as given, with no nullif, so an id of 0 is stored as 0. ABORT
                // makes a duplicate id throw.
                return "INSERT OR ABORT INTO `party` (`id`,`name`,`portrait`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TParty value) {
                statement.bindLong(1, value.getId());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getPortrait() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPortrait());
                }
            }
        };
        this.__insertionAdapterOfTParty_1 = new EntityInsertionAdapter<TParty>(__db) {
            @Override
            public String createQuery() {
                // REPLACE removes any row with the same id first, so addOrUpdateList overwrites
                // name and portrait wholesale, nulls included.
                return "INSERT OR REPLACE INTO `party` (`id`,`name`,`portrait`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TParty value) {
                statement.bindLong(1, value.getId());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getPortrait() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPortrait());
                }
            }
        };
        this.__deletionAdapterOfTParty = new EntityDeletionOrUpdateAdapter<TParty>(__db) {
            @Override
            public String createQuery() {
                // Matches by id only. The other fields of the entity are ignored.
                return "DELETE FROM `party` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TParty value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfTParty = new EntityDeletionOrUpdateAdapter<TParty>(__db) {
            @Override
            public String createQuery() {
                // The id is set to itself and bound again as the WHERE key at parameter 4, so the
                // row never moves. A missing id updates nothing.
                return "UPDATE OR ABORT `party` SET `id` = ?,`name` = ?,`portrait` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TParty value) {
                statement.bindLong(1, value.getId());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getPortrait() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPortrait());
                }
                statement.bindLong(4, value.getId());
            }
        };
    }

    @Override
    public long insert(final TParty data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // With ABORT, an existing id throws instead of returning.
            long _result = __insertionAdapterOfTParty.insertAndReturnId(data);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<TParty> datas) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfTParty.insertAndReturnIdsList(datas);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> addOrUpdateList(final List<TParty> ts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Ids come back in input order. A failure rolls back every row of the batch.
            List<Long> _result = __insertionAdapterOfTParty_1.insertAndReturnIdsList(ts);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final TParty data) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfTParty.handle(data);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final List<TParty> datas) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfTParty.handleMultiple(datas);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final TParty data) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfTParty.handle(data);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final List<TParty> datas) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfTParty.handleMultiple(datas);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TParty selectById(final long id) {
        final String _sql = "SELECT * FROM party WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
            final TParty _result;
            if (_cursor.moveToFirst()) {
                _result = new TParty();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpPortrait;
                _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
                _result.setPortrait(_tmpPortrait);
            } else {
                // No matching row yields null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TParty> selectByIds(final List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // Example: three ids give "IN(?,?,?) " with three bound arguments. An empty list gives
        // IN() and returns no rows.
        _stringBuilder.append(" FROM party WHERE id  IN(");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element is bound as NULL, which IN never matches.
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
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
            // Rows come in cursor order, not in the order of ids. Missing ids are absent, and an
            // empty result is an empty list.
            final List<TParty> _result = new ArrayList<TParty>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TParty _item_1;
                _item_1 = new TParty();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpPortrait;
                _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
                _item_1.setPortrait(_tmpPortrait);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
