/*
 * Holds per-conversation info: a user and a master TUser plus top and mute flags. All of them are
 * set through plain setters with no checks, so the flags default to false and the users to null.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class WorldC2CConversationInfoBean {
    private TUser user;
    private TUser master;
    private boolean isTop;
    private boolean isMute;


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

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isMute() {
        return isMute;
    }
}
