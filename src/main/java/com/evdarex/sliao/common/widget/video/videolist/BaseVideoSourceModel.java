package com.evdarex.sliao.common.widget.video.videolist;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * One page of the home video list: a user and their video, or their portrait when they have none.
 */
public class BaseVideoSourceModel {
    /** {@link #getUrl()} is the portrait. */
    public static final int SOURCE_TYPE_IMAGE = 0;
    /** {@link #getUrl()} is the full video URL. */
    public static final int SOURCE_TYPE_VIDEO = 1;

    private boolean friend;
    private boolean online;
    private TUser user;
    private int sourceType;
    private String url;
    private long lastOnlineTime;

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Server time in milliseconds. */
    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }
}
