package com.evdarex.datacenter.db.entity;

/**
 * Table blacklist: one row per blocked user.
 */
public class TBlacklist {
    private long userId;

    public TBlacklist() {
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
