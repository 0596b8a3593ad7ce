package com.evdarex.datacenter.notify.im.base;

/**
 * A video in a notify payload.
 */
public class IMVideo {
    private String url;

    public String getUrl() {
        return url;
    }
}
