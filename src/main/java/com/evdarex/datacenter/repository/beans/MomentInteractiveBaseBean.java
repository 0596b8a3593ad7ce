package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * An entry of the moment interaction list. type tells the subclass: 0 a like of a moment, 1 a
 * comment, 2 a reply to a comment, 3 a reply to a reply.
 */
public class MomentInteractiveBaseBean {
    private final int type;
    private long id;
    private TUser user;
    private long time;

    public MomentInteractiveBaseBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
