/*
 * Holds the userIds long array from the managers reply; getUserIds returns the stored array
 * itself.
 */
package com.evdarex.datacenter.http.modules.business.world.im.groupmember.beans;

public class ManagersBean
{
    private long[] userIds;

    public void setUserIds(long[] userIds)
    {
        this.userIds = userIds;
    }

    public long[] getUserIds()
    {
        return userIds;
    }
}
