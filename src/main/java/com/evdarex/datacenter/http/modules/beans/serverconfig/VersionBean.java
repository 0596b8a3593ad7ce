/*
 * Groups the version details for the two client platforms, one AndroidBean and one IOSBean, each
 * null until its setter is called.
 */
package com.evdarex.datacenter.http.modules.beans.serverconfig;

public class VersionBean
{
    private AndroidBean android;
    private IOSBean ios;

    public void setAndroid(AndroidBean android)
    {
        this.android = android;
    }

    public AndroidBean getAndroid()
    {
        return android;
    }

    public void setIos(IOSBean ios)
    {
        this.ios = ios;
    }

    public IOSBean getIos()
    {
        return ios;
    }
}
