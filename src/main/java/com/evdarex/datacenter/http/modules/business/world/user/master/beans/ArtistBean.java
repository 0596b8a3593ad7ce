/*
 * Wraps the artist response as a TUser array; Api.artist forwards all of them to UserInfoProxy.
 */
package com.evdarex.datacenter.http.modules.business.world.user.master.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ArtistBean {
    private TUser[] users;

    public void setUsers(TUser[] users) {
        this.users = users;
    }

    public TUser[] getUsers() {
        return users;
    }
}
