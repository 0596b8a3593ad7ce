/*
 * Wraps one DataBean value, returned as is by getData and null until set.
 */
package com.evdarex.datacenter.http.modules.beans.serverconfig;

public class ServerConfigBean
{
    private DataBean data;

    public DataBean getData()
    {
        return data;
    }
}
