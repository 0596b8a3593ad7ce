/*
 * Declares Room queries for the friend table, including views that leave out any friend whose
 * userId appears in blacklist, plus a replace-everything update.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.evdarex.datacenter.db.entity.TFriend;

import java.util.List;

@Dao
public interface FriendDao extends BaseDao<TFriend> {

    @Query("SELECT * FROM friend")
    List<TFriend> selectAll();

    @Query("SELECT friend.* FROM friend LEFT JOIN blacklist ON friend.userId = blacklist.userId WHERE blacklist.userId IS NULL")
    List<TFriend> selectAllValid();

    @Query("SELECT friend.* FROM friend LEFT JOIN blacklist ON friend.userId = blacklist.userId WHERE blacklist.userId IS NULL AND friend.userId = :userId")
    TFriend selectValidByUserId(long userId);

    @Query("SELECT * FROM friend WHERE friend.userId = :userId")
    TFriend selectByUserId(long userId);

    @Query("DELETE FROM friend")
    void deleteAll();

    @Query("DELETE FROM friend WHERE friend.userId = :userId")
    int deleteByUserId(long userId);

    /**
     * Room runs this body in one transaction; emptying the table before inserting leaves exactly
     * the given rows, e.g. [1,2] over stored [2,3] gives [1,2].
     */
    @Transaction
    default void updateAll(List<TFriend> friends) {
        deleteAll();
        insert(friends);
    }
}
