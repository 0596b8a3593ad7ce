/*
 * Holds the groups list of Long values from the own reply; getGroups returns that same list, not a
 * copy.
 */
package com.evdarex.datacenter.http.modules.business.world.im.group.beans;

import java.util.List;

public class OwnBean
{
    private List<Long> groups;

    public void setGroups(List<Long> groups)
    {
        this.groups = groups;
    }

    public List<Long> getGroups()
    {
        return groups;
    }
}
