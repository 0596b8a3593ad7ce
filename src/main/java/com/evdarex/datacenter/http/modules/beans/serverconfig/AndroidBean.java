/*
 * Read-only holder for a version code, a must flag, content text and a download URL, exposed
 * through getters only and with no setters in the class.
 */
package com.evdarex.datacenter.http.modules.beans.serverconfig;

public class AndroidBean
{
    private int versionCode;
    private boolean must;
    private String content;
    private String downloadUrl;

    public int getVersionCode()
    {
        return versionCode;
    }

    public boolean getMust()
    {
        return must;
    }

    public String getContent()
    {
        return content;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }
}
