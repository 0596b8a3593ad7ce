/*
 * DAO for channel friends whose updateAll replaces the stored list: deleteAll first, then insert.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Transaction;

import com.evdarex.datacenter.db.entity.TChannelFriend;

import java.util.List;

public interface ChannelFriendDao extends BaseDao<TChannelFriend>
{
    @Override
    @Transaction
    default void updateAll(List<TChannelFriend> list)
    {
        deleteAll();
        insert(list);
    }

    void deleteAll();

    List<TChannelFriend> selectAll();

    TChannelFriend selectValidByUserId(long userId);
}
