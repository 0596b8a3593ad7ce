/*
 * Carries a long id, a string imId, a name and a portrait, all read-only. CreateBean in this
 * package has the same four fields with the same types.
 */
package com.evdarex.datacenter.http.modules.business.world.im.club.beans;

public class BuildBean
{
    private long id;
    private String imId;
    private String name;
    private String portrait;

    public long getId()
    {
        return id;
    }

    public String getImId()
    {
        return imId;
    }

    public String getName()
    {
        return name;
    }

    public String getPortrait()
    {
        return portrait;
    }
}
