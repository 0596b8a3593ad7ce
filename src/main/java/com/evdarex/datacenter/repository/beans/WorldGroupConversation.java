package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TIMGroup;

/**
 * A club group conversation row: the group, the last-message brief and time, the unread count and
 * display flags. The group counterpart of WorldC2CConversation.
 */
public class WorldGroupConversation {
    private TIMGroup group;
    /**
     * Epoch milliseconds of the last message; null when the conversation has none.
     */
    private Long time;
    private String brief;
    private int unreadNum;
    private boolean isMute;
    private boolean isTop;
    private boolean isAtMine;

    public void setGroup(TIMGroup group) {
        this.group = group;
    }

    public TIMGroup getGroup() {
        return group;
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

    public void setAtMine(boolean isAtMine) {
        this.isAtMine = isAtMine;
    }

    public boolean isAtMine() {
        return isAtMine;
    }
}
