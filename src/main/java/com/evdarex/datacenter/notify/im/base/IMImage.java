package com.evdarex.datacenter.notify.im.base;

/**
 * An image in a notify payload: its URL and size in pixels.
 */
public class IMImage {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
