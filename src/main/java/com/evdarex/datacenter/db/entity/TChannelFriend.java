package com.evdarex.datacenter.db.entity;

/**
 * Table channel_friend: one row per channel friend.
 */
public class TChannelFriend {
    private long userId;

    public TChannelFriend() {
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
