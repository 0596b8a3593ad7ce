package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TIMGroupList;

import java.util.List;

@Dao
public interface IMGroupListDao extends BaseDao<TIMGroupList> {
    /**
     * Replaces the whole table with list.
     */
    @Override
    @Transaction
    default void updateAll(List<TIMGroupList> list) {
        deleteAll();
        insert(list);
    }

    @Query("DELETE FROM imgrouplist")
    void deleteAll();

    @Query("SELECT imgrouplist.groupId, imgroup.imId, imgroup.groupName, imgroup.groupAvatar FROM imgrouplist LEFT JOIN imgroup ON imgrouplist.groupId = imgroup.groupId")
    List<TIMGroup> selectAllWithGroupInfo();

    @Query("SELECT * FROM imgrouplist")
    List<TIMGroupList> selectAll();

    @Query("SELECT * FROM imgrouplist LEFT JOIN imgroup ON imgrouplist.groupId = imgroup.groupId WHERE imgroup.groupName LIKE '%'||:name||'%'")
    List<TIMGroup> selectBySearchName(String name);
}
