/*
 * Image attachment holding a url plus width and height, each readable and writable. Unset, they
 * read as null and 0.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

public class ImageBean {
    private String url;
    private int width;
    private int height;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
