/*
 * Bundles a user with presence data for a home screen: online flag, last online time, friend flag
 * and a video URL, each set and read independently.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class WorldHomeUserBean {
    private TUser user;
    private boolean isOnline;
    /**
     * A long with no unit conversion in this class; it stays 0 until set, and nothing here ties it
     * to isOnline.
     */
    private long lastOnlineTime;
    private boolean isFriend;
    private String videoUrl;

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

}
