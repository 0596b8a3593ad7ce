/*
 * Holds a contact's user record together with a second TUser stored as master, through plain
 * getters and setters with no checks.
 */
package com.evdarex.datacenter.manager.contact;

import com.evdarex.datacenter.db.entity.TUser;

public class WorldContactBean {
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
