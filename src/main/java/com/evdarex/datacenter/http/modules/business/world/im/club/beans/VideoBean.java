/*
 * Media record whose setters fill a url, width, height and long duration. Only url has a getter,
 * so the other three can be read back only by reflection.
 */
package com.evdarex.datacenter.http.modules.business.world.im.club.beans;

public class VideoBean
{
    private String url;
    private int width;
    private int height;
    private long duration;

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }
}
