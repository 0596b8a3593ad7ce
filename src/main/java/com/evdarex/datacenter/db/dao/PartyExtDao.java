package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.evdarex.datacenter.db.entity.TPartyExt;

import java.util.List;

@Dao
public interface PartyExtDao extends BaseDao<TPartyExt> {
    @Query("SELECT * FROM partyExt where id = :id limit 1")
    TPartyExt selectById(long id);

    @Query("SELECT * FROM partyExt where id in (:ids)")
    List<TPartyExt> selectByIds(List<Long> ids);

    @Query("UPDATE partyExt SET applyUnreadNum = :count where id = :id")
    int setApplyUnreadNum(long id, int count);

    /**
     * The read and the write run in one transaction so they commit together. Example: stored 3
     * plus count 2 gives 5. With no row, one is inserted holding count.
     */
    @Transaction
    default boolean addApplyUnreadNum(long id, int count) {
        long affected = 0;

        TPartyExt entiy = selectById(id);
        if (entiy != null) {
            affected = setApplyUnreadNum(id, entiy.getApplyUnreadNum() + count);
        } else {
            TPartyExt newEntity = new TPartyExt();
            newEntity.setId(id);
            newEntity.setApplyUnreadNum(count);
            affected = insert(newEntity);
        }

        // True if the update touched a row or the insert returned a positive row id.
        return affected > 0;
    }

    @Query("UPDATE partyExt  SET applyUnreadNum = 0 where id = :id")
    int clearApplyUnreadNum(long id);
}
