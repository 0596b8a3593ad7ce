/*
 * Holds an array of user identifiers; the setter keeps the given array reference itself.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans;

public class TaskUsersBean
{

    private long[] users;

    public void setUsers(long[] users)
    {
        this.users = users;
    }

    public long[] getUsers()
    {
        return users;
    }
}
