/*
 * Wraps a user for a member list, with two flags marking the entry as added or removed; the flags
 * are independent and may both be set.
 */
package com.evdarex.sliao.ui.find.bean;

import com.evdarex.datacenter.db.entity.TUser;

public class PartyMemeberBean {
    private boolean isAdd;
    private boolean isRemove;
    private TUser user;

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
