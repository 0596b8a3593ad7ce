/*
 * Holds a single url string, null until set, with a getter only.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class VideoBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
