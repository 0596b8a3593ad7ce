package com.evdarex.datacenter.db.entity;

/**
 * Table friend: one row per friend.
 */
public class TFriend {
    private long userId;

    public TFriend() {
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
