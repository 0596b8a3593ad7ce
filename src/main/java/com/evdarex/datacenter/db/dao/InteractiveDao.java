package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TInteractive;

import java.util.List;

@Dao
public interface InteractiveDao extends BaseDao<TInteractive> {

    @Query("select * from interactive where id < :id order by id desc limit :pageSize")
    List<TInteractive> selectByPage(long id, int pageSize);

    @Query("select * from interactive")
    List<TInteractive> selectAll();

    @Query("DELETE FROM interactive WHERE id = :id")
    int deleteById(long id);

    @Query("DELETE FROM interactive")
    int deleteAll();

    /**
     * 查询未读个数
     */
    @Query("SELECT count(1) FROM interactive where isRead = 0")
    int getUnreadCount();

    /**
     * 全部标记为已读
     */
    @Query("update interactive set isRead = 1")
    int markAllRead();

}
