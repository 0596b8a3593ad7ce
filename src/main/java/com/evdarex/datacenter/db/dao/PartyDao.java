package com.evdarex.datacenter.db.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TParty;

import java.util.List;

@Dao
public interface PartyDao extends BaseDao<TParty> {
    @Nullable
    @Query("SELECT * FROM party WHERE id = :id")
    TParty selectById(long id);

    /**
     * Ids with no row are left out, and the result order is not tied to the order of ids.
     */
    @Nullable
    @Query("SELECT * FROM party WHERE id  IN(:ids) ")
    List<TParty> selectByIds(List<Long> ids);
}
