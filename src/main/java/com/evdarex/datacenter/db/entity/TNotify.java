package com.evdarex.datacenter.db.entity;

/**
 * Table notify: a system notify as received, message being its raw JSON. id is generated when
 * inserted as 0.
 */
public class TNotify {
    private long id;
    private long time;
    private String type;
    private String message;
    private boolean isRead;

    public TNotify() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isRead() {
        return isRead;
    }
}
