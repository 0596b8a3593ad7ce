/*
 * Represents one conversation row: a User wrapper holding a user and a master TUser, a TParty, a
 * nullable Long time, a brief string, an unread count and four flags. The copy constructor gives a
 * new row whose top-level fields can change independently while it still shares the nested
 * objects.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TParty;
import com.evdarex.datacenter.db.entity.TUser;

public class WorldC2CConversation {
    private User user;
    private TParty party;
    /**
     * Boxed Long, so time can be null when unset, and callers that unbox it must check for null
     * first.
     */
    private Long time;
    private String brief;
    private int unreadNum;
    private boolean isMute;
    private boolean isTop;
    private boolean isOnline;
    private boolean isAtMine;

    public WorldC2CConversation() {
    }

    /**
     * Copies each field through its getter. The user and party references are shared, not cloned,
     * so editing the nested User or TParty shows in both rows, while calling a setter on either
     * row does not affect the other. other must be non-null.
     */
    public WorldC2CConversation(WorldC2CConversation other) {
        this.user = other.getUser();
        this.party = other.getParty();
        this.time = other.getTime();
        this.brief = other.getBrief();
        this.unreadNum = other.getUnreadNum();
        this.isMute = other.isMute();
        this.isTop = other.isTop();
        this.isOnline = other.isOnline();
        this.isAtMine = other.isAtMine();
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setParty(TParty party) {
        this.party = party;
    }

    public TParty getParty() {
        return party;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getTime() {
        return time;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getBrief() {
        return brief;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setAtMine(boolean isAtMine) {
        this.isAtMine = isAtMine;
    }

    public boolean isAtMine() {
        return isAtMine;
    }

    public static class User {
        private TUser user;
        private TUser master;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setMaster(TUser master) {
            this.master = master;
        }

        public TUser getMaster() {
            return master;
        }
    }
}
