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

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TIMGroupList;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMGroupListDao_Impl implements IMGroupListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TIMGroupList> __insertionAdapterOfTIMGroupList;

  private final EntityInsertionAdapter<TIMGroupList> __insertionAdapterOfTIMGroupList_1;

  private final EntityDeletionOrUpdateAdapter<TIMGroupList> __deletionAdapterOfTIMGroupList;

  private final EntityDeletionOrUpdateAdapter<TIMGroupList> __updateAdapterOfTIMGroupList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IMGroupListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTIMGroupList = new EntityInsertionAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `imgrouplist` (`groupId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__insertionAdapterOfTIMGroupList_1 = new EntityInsertionAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `imgrouplist` (`groupId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__deletionAdapterOfTIMGroupList = new EntityDeletionOrUpdateAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `imgrouplist` WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__updateAdapterOfTIMGroupList = new EntityDeletionOrUpdateAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `imgrouplist` SET `groupId` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
        stmt.bindLong(2, value.getGroupId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM imgrouplist";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TIMGroupList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTIMGroupList.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TIMGroupList> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTIMGroupList.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TIMGroupList> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTIMGroupList_1.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TIMGroupList entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfTIMGroupList.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TIMGroupList> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfTIMGroupList.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TIMGroupList entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfTIMGroupList.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TIMGroupList> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfTIMGroupList.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<TIMGroupList> entity) {
    __db.beginTransaction();
    try {
      IMGroupListDao.super.updateAll(entity);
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TIMGroup> selectAllWithGroupInfo() {
    final String _sql = "SELECT imgrouplist.groupId, imgroup.imId, imgroup.groupName, imgroup.groupAvatar FROM imgrouplist LEFT JOIN imgroup ON imgrouplist.groupId = imgroup.groupId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TIMGroup _item;
        _item = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final long _tmpGroupId1;
        _tmpGroupId1 = _cursor.getLong(_cursorIndexOfGroupId1);
        _item.setGroupId(_tmpGroupId1);
        final String _tmpImId;
        _tmpImId = _cursor.getString(_cursorIndexOfImId);
        _item.setImId(_tmpImId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        _item.setGroupAvatar(_tmpGroupAvatar);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TIMGroupList> selectAll() {
    final String _sql = "SELECT * FROM imgrouplist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final List<TIMGroupList> _result = new ArrayList<TIMGroupList>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TIMGroupList _item;
        _item = new TIMGroupList();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TIMGroup> selectBySearchName(String queryName) {
    final String _sql = "SELECT * FROM imgrouplist LEFT JOIN imgroup ON imgrouplist.groupId = imgroup.groupId WHERE imgroup.groupName LIKE '%'||?||'%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (queryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queryName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TIMGroup _item;
        _item = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final long _tmpGroupId1;
        _tmpGroupId1 = _cursor.getLong(_cursorIndexOfGroupId1);
        _item.setGroupId(_tmpGroupId1);
        final String _tmpImId;
        _tmpImId = _cursor.getString(_cursorIndexOfImId);
        _item.setImId(_tmpImId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        _item.setGroupAvatar(_tmpGroupAvatar);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
