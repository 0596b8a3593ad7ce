/*
 * Holds a list of Long user ids, which getUsers returns by reference.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import java.util.List;

public class SignUsersBean {
    private List<Long> users;

    public List<Long> getUsers() {
        return users;
    }
}
