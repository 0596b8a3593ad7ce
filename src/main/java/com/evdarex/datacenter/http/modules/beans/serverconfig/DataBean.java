/*
 * Carries the server configuration reply: the API server address, share link and icon, quick-reply
 * phrases, version details for each platform through VersionBean, and two further string settings.
 * It is a plain mutable bean with setter and getter pairs and no checks, so every field starts
 * null and stays so until its setter runs.
 */
package com.evdarex.datacenter.http.modules.beans.serverconfig;

public class DataBean
{
    private String apiServer;
    private String shareUrl;
    private String shareIcon;
    /**
     * The getter returns the stored array itself, so a caller that edits it changes this bean's
     * contents.
     */
    private String[] quickWords;
    private VersionBean version;
    private String anchorApply;
    /**
     * Held as one string rather than an array, unlike quickWords.
     */
    private String sensitiveWords;

    public void setApiServer(String apiServer)
    {
        this.apiServer = apiServer;
    }

    public String getApiServer()
    {
        return apiServer;
    }

    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public void setQuickWords(String[] quickWords)
    {
        this.quickWords = quickWords;
    }

    public String[] getQuickWords()
    {
        return quickWords;
    }

    public void setVersion(VersionBean version)
    {
        this.version = version;
    }

    public VersionBean getVersion()
    {
        return version;
    }

    public void setShareIcon(String shareIcon)
    {
        this.shareIcon = shareIcon;
    }

    public String getShareIcon()
    {
        return shareIcon;
    }

    public void setAnchorApply(String anchorApply)
    {
        this.anchorApply = anchorApply;
    }

    public String getAnchorApply()
    {
        return anchorApply;
    }

    public void setSensitiveWords(String sensitiveWords)
    {
        this.sensitiveWords = sensitiveWords;
    }

    public String getSensitiveWords()
    {
        return sensitiveWords;
    }
}
