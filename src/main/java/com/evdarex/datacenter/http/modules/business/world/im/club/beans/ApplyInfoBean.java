/*
 * Holds an int way code and a content string, both read-only through their getters.
 */
package com.evdarex.datacenter.http.modules.business.world.im.club.beans;

public class ApplyInfoBean
{
    private int way;
    private String content;

    public int getWay()
    {
        return way;
    }

    public String getContent()
    {
        return content;
    }
}
