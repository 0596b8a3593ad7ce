/*
 * Implements ConversationDao on the conversation table, whose columns are conversationId,
 * lastCloseClubTaskTime and atMessageId. The constructor compiles the insert, replace, delete and
 * update statements once; each write method runs one of them inside its own transaction and marks
 * success only after the adapter returns, so a failure rolls back the whole call. Nullable strings
 * are bound as SQL NULL, while lastCloseClubTaskTime is always bound as a long. The two reads bind
 * their ids into a pooled RoomSQLiteQuery, copy each cursor row into a new TConversation and
 * release the cursor and query in finally.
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

import com.evdarex.datacenter.db.entity.TConversation;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation;

  private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation_1;

  private final EntityDeletionOrUpdateAdapter<TConversation> __deletionAdapterOfTConversation;

  private final EntityDeletionOrUpdateAdapter<TConversation> __updateAdapterOfTConversation;

  public ConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Plain insert used by both insert overloads; a row whose conversationId already exists aborts
    // the statement and the call throws.
    this.__insertionAdapterOfTConversation = new EntityInsertionAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `conversation` (`conversationId`,`lastCloseClubTaskTime`,`atMessageId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        stmt.bindLong(2, value.getLastCloseClubTaskTime());
        if (value.getAtMessageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAtMessageId());
        }
      }
    };
    // Replace variant used only by addOrUpdateList, so an existing conversationId gets its row
    // swapped for the new values instead of failing.
    this.__insertionAdapterOfTConversation_1 = new EntityInsertionAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `conversation` (`conversationId`,`lastCloseClubTaskTime`,`atMessageId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        stmt.bindLong(2, value.getLastCloseClubTaskTime());
        if (value.getAtMessageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAtMessageId());
        }
      }
    };
    // Deletes by conversationId; a null id binds NULL, and since "= NULL" is never true, nothing
    // is deleted and the count is 0.
    this.__deletionAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `conversation` WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
      }
    };
    this.__updateAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        // Parameter 4, the WHERE key, is read from the same getter as parameter 1, so the row is
        // found by its current id and only lastCloseClubTaskTime and atMessageId actually change.
        return "UPDATE OR ABORT `conversation` SET `conversationId` = ?,`lastCloseClubTaskTime` = ?,`atMessageId` = ? WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        stmt.bindLong(2, value.getLastCloseClubTaskTime());
        if (value.getAtMessageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAtMessageId());
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConversationId());
        }
      }
    };
  }

  @Override
  public long insert(TConversation obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; a conflict throws before setTransactionSuccessful, so
      // endTransaction rolls the insert back.
      long _result = __insertionAdapterOfTConversation.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TConversation> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTConversation.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TConversation> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // REPLACE removes any stored row with the same conversationId before inserting, so the
      // returned ids refer to the freshly written rows.
      List<Long> _result = __insertionAdapterOfTConversation_1.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TConversation obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTConversation.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TConversation> obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows deleted per item, e.g. three conversations of which two
      // exist returns 2.
      _total +=__deletionAdapterOfTConversation.handleMultiple(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TConversation obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no stored row has this conversationId, with no exception.
      _total +=__updateAdapterOfTConversation.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TConversation> obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTConversation.handleMultiple(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TConversation selectById(String conversationId) {
    final String _sql = "SELECT * FROM conversation WHERE conversation.conversationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, which no row equals, so the method then returns null.
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfLastCloseClubTaskTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCloseClubTaskTime");
      final int _cursorIndexOfAtMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "atMessageId");
      final TConversation _result;
      // Only the first row is read; conversationId is the key used by delete and update, so at
      // most one row matches.
      if(_cursor.moveToFirst()) {
        _result = new TConversation();
        _result.setConversationId(_cursor.getString(_cursorIndexOfConversationId));
        _result.setLastCloseClubTaskTime(_cursor.getLong(_cursorIndexOfLastCloseClubTaskTime));
        _result.setAtMessageId(_cursor.getString(_cursorIndexOfAtMessageId));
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
  public List<TConversation> selectByIds(List<String> conversationIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM conversation WHERE conversation.conversationId  IN(");
    // A null list throws here; an empty list builds "IN()", which SQLite treats as matching
    // nothing, giving an empty result.
    final int _inputSize = conversationIds.size();
    // Adds one comma-separated "?" per id, e.g. ["a","b","c"] gives "IN(?,?,?)" bound at positions
    // 1 to 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no fixed arguments, so the slot count is just the number of ids.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : conversationIds) {
      // A null element binds NULL, which matches no row but still takes its position so later ids
      // stay aligned.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfLastCloseClubTaskTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCloseClubTaskTime");
      final int _cursorIndexOfAtMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "atMessageId");
      // Rows come back in the database's order, not the order of conversationIds, and an id listed
      // twice still yields its row once.
      final List<TConversation> _result = new ArrayList<TConversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TConversation _item_1;
        _item_1 = new TConversation();
        _item_1.setConversationId(_cursor.getString(_cursorIndexOfConversationId));
        _item_1.setLastCloseClubTaskTime(_cursor.getLong(_cursorIndexOfLastCloseClubTaskTime));
        _item_1.setAtMessageId(_cursor.getString(_cursorIndexOfAtMessageId));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
