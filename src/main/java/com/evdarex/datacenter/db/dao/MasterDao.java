/*
 * Room data access contract for TMaster rows, adding lookups by one or many user ids.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TMaster;

import java.util.List;

public interface MasterDao extends BaseDao<TMaster> {
    TMaster selectByUserId(long userId);

    List<TMaster> selectByUserIds(List<Long> userIds);
}
