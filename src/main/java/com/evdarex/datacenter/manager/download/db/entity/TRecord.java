/*
 * A mutable row object that the DAO reads and writes through these setters and getters. url and
 * path map to nullable TEXT columns, while time and contentType map to NOT NULL integer columns,
 * so the primitive defaults of 0 are stored when they are unset.
 */
package com.evdarex.datacenter.manager.download.db.entity;

/**
 * Table record: a downloaded file, its local path and content type. id is generated when inserted
 * as 0.
 */
public class TRecord {
    private long id;
    private String url;
    private String path;
    private long time;
    private int contentType;

    public TRecord() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }
}
