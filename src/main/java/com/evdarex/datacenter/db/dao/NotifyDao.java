package com.evdarex.datacenter.db.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.List;

@Dao
public interface NotifyDao extends BaseDao<TNotify> {
    @Query("DELETE FROM notify")
    int deleteAll();

    @Query("UPDATE notify SET isRead = 1")
    int markAllNotifyReaded();

    @Nullable
    @Query("SELECT * FROM notify WHERE notify.id = :id")
    TNotify selectById(long id);

    @Nullable
    @Query("SELECT * FROM notify where notify.id < :startId ORDER BY time DESC LIMIT :limit")
    List<TNotify> selectByPage(long startId, int limit);

    @Query("SELECT count(*) FROM notify WHERE notify.isRead = 0 LIMIT 100")
    int getUnreadNotifyCount();

    /**
     * Returns the row as it was before deletion, or null when no row has this id. The select and
     * the delete share one transaction.
     */
    @Transaction
    default TNotify deleteById(long id) {
        TNotify notify = selectById(id);
        if (notify != null) {
            delete(notify);
        }
        return notify;
    }
}
