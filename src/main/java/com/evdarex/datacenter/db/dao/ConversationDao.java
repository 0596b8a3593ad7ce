/*
 * Adds lookups of conversation rows by conversationId to the BaseDao operations, one for a single
 * id and one for a list of ids.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TConversation;

import java.util.List;

@Dao
public interface ConversationDao extends BaseDao<TConversation> {

    @Query("SELECT * FROM conversation WHERE conversation.conversationId = :conversationId")
    TConversation selectById(String conversationId);

    @Query("SELECT * FROM conversation WHERE conversation.conversationId  IN(:conversationIds)")
    List<TConversation> selectByIds(List<String> conversationIds);
}
