/*
 * Holds the users long array from the white list reply; getUsers returns the stored array itself,
 * not a copy.
 */
package com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans;

public class WhiteListBean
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
