package com.evdarex.datacenter.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

/**
 * Writes every DAO offers for its entity T. insert aborts on an existing key, addOrUpdateList
 * replaces the stored row; delete and update match by primary key and return the rows touched.
 */
public interface BaseDao<T> {
    @Insert
    long insert(T data);

    @Insert
    List<Long> insert(List<T> datas);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> addOrUpdateList(List<T> datas);

    @Delete
    int delete(T data);

    @Delete
    int delete(List<T> datas);

    @Update
    int update(T data);

    @Update
    int update(List<T> datas);

    /**
     * Updates the stored rows of list. DAOs that can empty their table replace it instead.
     */
    default void updateAll(List<T> list) {
        update(list);
    }
}
