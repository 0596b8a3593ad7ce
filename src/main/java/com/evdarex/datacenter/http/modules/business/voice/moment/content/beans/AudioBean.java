/*
 * Holds one long duration, zero by default, with a getter only.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class AudioBean {
    private long duration;

    public long getDuration() {
        return duration;
    }
}
