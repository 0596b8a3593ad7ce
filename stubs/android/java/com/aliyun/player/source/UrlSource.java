package com.aliyun.player.source;

/**
 * Stand-in for the Aliyun player SDK's UrlSource (not served): a media URL and its cover image.
 */
public class UrlSource {
    private String uri;
    private String coverPath;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
