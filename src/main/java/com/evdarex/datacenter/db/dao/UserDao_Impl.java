/*
 * Implements UserDao for the `user` table on top of a Room database. Writes go through four
 * adapters built once in the constructor; reads run SELECT statements and map each cursor row back
 * into a TUser. Each write method wraps its adapter call in its own transaction, commits only if
 * the call returns without throwing, and returns rowids or affected-row counts. The insert,
 * replace and update statements bind the same seventeen columns in the same order, turning null
 * fields into SQL NULL and the two boolean flags into 1 or 0; the two readers reverse this by
 * looking columns up by name.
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

import com.evdarex.datacenter.db.entity.TUser;

import java.util.ArrayList;
import java.util.List;

public final class UserDao_Impl implements UserDao {
  /**
   * The one database shared by all four adapters and both queries; every transaction and cursor in
   * this class is opened on it.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert adapter: if a row breaks a uniqueness constraint, the statement aborts and the
   * call throws, so nothing is overwritten.
   */
  private final EntityInsertionAdapter<TUser> __insertionAdapterOfTUser;

  /**
   * Insert-or-replace adapter, used only by addOrUpdateList; a clashing row is replaced instead of
   * causing a failure.
   */
  private final EntityInsertionAdapter<TUser> __insertionAdapterOfTUser_1;

  /**
   * Delete adapter that uses only the userId of the entity it is given.
   */
  private final EntityDeletionOrUpdateAdapter<TUser> __deletionAdapterOfTUser;

  /**
   * Update adapter that rewrites every column of the row whose userId matches the entity.
   */
  private final EntityDeletionOrUpdateAdapter<TUser> __updateAdapterOfTUser;

  /**
   * Building the adapters only stores SQL text and bind logic against the database; no statement
   * runs until a DAO method is called.
   */
  public UserDao_Impl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfTUser = new EntityInsertionAdapter<TUser>(database) {
      @Override
      public String createQuery() {
        // Placeholder N takes the Nth column listed here, so adding or reordering a column means
        // changing this text, the bind bodies of all three full-row adapters and both readers
        // together.
        return "INSERT OR ABORT INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`starLvl`,`vip`,`isCertified`,`isRealPerson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        // Each nullable field is checked first and bound as NULL when empty, because a null String
        // or boxed number cannot go through bindString or bindLong.
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        // Gender, level, charmLvl and starLvl are bound with no null check, so their getters are
        // expected to return primitives that always have a value.
        stmt.bindLong(5, value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, value.getLevel());
        stmt.bindLong(13, value.getCharmLvl());
        stmt.bindLong(14, value.getStarLvl());
        if (value.getVip() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVip());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers turn any non-zero value back into true.
        _tmp = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getIsRealPerson() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
      }
    };
    this.__insertionAdapterOfTUser_1 = new EntityInsertionAdapter<TUser>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that clashes on a unique or primary key constraint before
        // inserting, so the stored row holds the new values in full, including columns that are
        // null in the new entity.
        return "INSERT OR REPLACE INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`starLvl`,`vip`,`isCertified`,`isRealPerson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        // Same binding order as the plain insert adapter, so both statements store an entity the
        // same way.
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, value.getLevel());
        stmt.bindLong(13, value.getCharmLvl());
        stmt.bindLong(14, value.getStarLvl());
        if (value.getVip() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVip());
        }
        final int _tmp;
        _tmp = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getIsRealPerson() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
      }
    };
    this.__deletionAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(database) {
      @Override
      public String createQuery() {
        // Only the userId is bound, so the entity's other fields are ignored and a row is deleted
        // even if they are stale.
        return "DELETE FROM `user` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(database) {
      @Override
      public String createQuery() {
        // userId is both set and used in the WHERE clause; because the same value is bound to
        // both, an update can never change a row's userId.
        return "UPDATE OR ABORT `user` SET `userId` = ?,`nickName` = ?,`chatNo` = ?,`portrait` = ?,`gender` = ?,`sign` = ?,`region` = ?,`birthday` = ?,`job` = ?,`star` = ?,`remark` = ?,`level` = ?,`charmLvl` = ?,`starLvl` = ?,`vip` = ?,`isCertified` = ?,`isRealPerson` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, value.getLevel());
        stmt.bindLong(13, value.getCharmLvl());
        stmt.bindLong(14, value.getStarLvl());
        if (value.getVip() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVip());
        }
        final int _tmp;
        _tmp = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getIsRealPerson() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        // Placeholder 18 is the WHERE key. For an entity with userId 42 the statement becomes SET
        // userId = 42, … WHERE userId = 42, and it affects 0 rows if no such row exists.
        stmt.bindLong(18, value.getUserId());
      }
    };
  }

  @Override
  public long insert(final TUser item) {
    // The check comes before beginTransaction so a forbidden call context fails before any
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's rowid; a constraint conflict throws here, so
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfTUser.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction in finally always closes the transaction, committing only if it was marked
      // successful.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TUser> itemList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items share one transaction, so one conflicting item rolls back every insert in the
      // list. The ids come back in list order; for two new users the result might be [7, 8].
      List<Long> _result = __insertionAdapterOfTUser.insertAndReturnIdsList(itemList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TUser> userList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per element in list order; a replaced row gets the rowid of its newly
      // inserted copy.
      List<Long> _result = __insertionAdapterOfTUser_1.insertAndReturnIdsList(userList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TUser item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows deleted: 1 if the userId existed, 0 if not.
      _total += __deletionAdapterOfTUser.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TUser> itemList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per element and sums the counts. For three entities of
      // which one is already gone, the result is 2.
      _total += __deletionAdapterOfTUser.handleMultiple(itemList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TUser item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns 1 when the row with this userId was rewritten and 0 when no such row exists; a
      // missing user is not inserted.
      _total += __updateAdapterOfTUser.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TUser> itemList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Sums the per-entity counts inside one transaction, so any failing element rolls back every
      // update before it.
      _total += __updateAdapterOfTUser.handleMultiple(itemList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TUser selectByUserId(final long userId) {
    // acquire takes a pooled statement with room for one argument; it must be handed back with
    // release in the finally block.
    final String _sql = "SELECT * FROM user WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // No transaction is opened for this single read, and the cursor is used as returned rather
    // than copied.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, not position, so SELECT * works whatever order the table stores
      // them in; a missing column throws here.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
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
      final TUser _result;
      // Only the first row is mapped. With userId as the filter there should be at most one match,
      // and an empty cursor gives null.
      if (_cursor.moveToFirst()) {
        _result = new TUser();
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setNickName(_cursor.getString(_cursorIndexOfNickName));
        _result.setChatNo(_cursor.getString(_cursorIndexOfChatNo));
        _result.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
        _result.setGender(_cursor.getInt(_cursorIndexOfGender));
        _result.setSign(_cursor.getString(_cursorIndexOfSign));
        _result.setRegion(_cursor.getString(_cursorIndexOfRegion));
        final Long _tmpBirthday;
        // Nullable numeric columns are tested with isNull first, so a NULL birthday becomes a null
        // Long rather than a number.
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _result.setBirthday(_tmpBirthday);
        _result.setJob(_cursor.getString(_cursorIndexOfJob));
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _result.setStar(_tmpStar);
        _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.setCharmLvl(_cursor.getInt(_cursorIndexOfCharmLvl));
        _result.setStarLvl(_cursor.getInt(_cursorIndexOfStarLvl));
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _result.setVip(_tmpVip);
        final int _tmpIsCertified;
        _tmpIsCertified = _cursor.getInt(_cursorIndexOfIsCertified);
        // Any non-zero stored value counts as true, matching the 1/0 written by the adapters.
        _result.setIsCertified(_tmpIsCertified != 0);
        final int _tmpIsRealPerson;
        _tmpIsRealPerson = _cursor.getInt(_cursorIndexOfIsRealPerson);
        _result.setIsRealPerson(_tmpIsRealPerson != 0);
      } else {
        // A caller must handle null when no user has this id.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TUser> selectByUserIds(final List<Long> queryUserIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // The IN list is built with one placeholder per requested id. For ids [5, 9] the SQL ends in
    // IN(?,?), with 5 bound at index 1 and 9 at index 2.
    _stringBuilder.append(" FROM user WHERE user.userId  IN(");
    final int _inputSize = queryUserIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders appended above, or binding would go
    // past the statement's slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : queryUserIds) {
      // A null id is bound as NULL, which never equals any stored userId, so it matches no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // If the list is empty, the query has no placeholders and no row can match the IN list, so the
    // result is an empty list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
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
      // The list is sized from the cursor's row count. Rows come back in database order, not in
      // request order, and an id with no row is simply absent.
      final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
      // Each row is mapped with the same rules as selectByUserId: isNull checks for nullable
      // numbers and non-zero meaning true for the flags.
      while (_cursor.moveToNext()) {
        final TUser _item_1;
        _item_1 = new TUser();
        _item_1.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item_1.setNickName(_cursor.getString(_cursorIndexOfNickName));
        _item_1.setChatNo(_cursor.getString(_cursorIndexOfChatNo));
        _item_1.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
        _item_1.setGender(_cursor.getInt(_cursorIndexOfGender));
        _item_1.setSign(_cursor.getString(_cursorIndexOfSign));
        _item_1.setRegion(_cursor.getString(_cursorIndexOfRegion));
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _item_1.setBirthday(_tmpBirthday);
        _item_1.setJob(_cursor.getString(_cursorIndexOfJob));
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _item_1.setStar(_tmpStar);
        _item_1.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _item_1.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _item_1.setCharmLvl(_cursor.getInt(_cursorIndexOfCharmLvl));
        _item_1.setStarLvl(_cursor.getInt(_cursorIndexOfStarLvl));
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _item_1.setVip(_tmpVip);
        final int _tmpIsCertified;
        _tmpIsCertified = _cursor.getInt(_cursorIndexOfIsCertified);
        _item_1.setIsCertified(_tmpIsCertified != 0);
        final int _tmpIsRealPerson;
        _tmpIsRealPerson = _cursor.getInt(_cursorIndexOfIsRealPerson);
        _item_1.setIsRealPerson(_tmpIsRealPerson != 0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closing and releasing in finally keeps the pooled statement from leaking when a row fails
      // to map.
      _cursor.close();
      _statement.release();
    }
  }
}
