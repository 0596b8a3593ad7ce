/*
 * Flat mutable record of a system notice for the notice list: id, time, title and content, with
 * plain getters and setters and no validation.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * A system notice of the notice list, resolved from a stored notify.
 */
public class NotifyBean {
    private long id;
    /**
     * time is a bare long; its unit is whatever the producer writes, since nothing here converts
     * it.
     */
    private long time;
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
