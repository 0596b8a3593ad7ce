package com.evdarex.datacenter.db.entity;

/**
 * Table imgrouplist: the ids of the groups in the group list; names are in imgroup.
 */
public class TIMGroupList {
    private long groupId;

    public TIMGroupList() {
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
