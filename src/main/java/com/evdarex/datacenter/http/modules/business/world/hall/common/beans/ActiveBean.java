/*
 * Wraps the users array from the hall active-users response. It is null until set.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ActiveBean {
    private TUser[] users;

    public void setUsers(TUser[] users) {
        this.users = users;
    }

    public TUser[] getUsers() {
        return users;
    }
}
