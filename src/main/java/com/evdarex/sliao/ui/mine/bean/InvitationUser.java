/*
 * Plain holder pairing an invitation record's id and bind time with the bound TUser. It has only
 * getters and setters with no checks, so user stays null until set.
 */
package com.evdarex.sliao.ui.mine.bean;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A user bound through my invitation, with the time of binding.
 */
public class InvitationUser {
    private long id;
    private long bindTime;
    private TUser user;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
