/*
 * Holds a List of TUser group members, which getUsers returns by reference.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class GroupMemberListBean {
    private List<TUser> users;

    public List<TUser> getUsers() {
        return users;
    }
}
