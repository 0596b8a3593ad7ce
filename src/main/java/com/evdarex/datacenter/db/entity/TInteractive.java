/*
 * Row of one interaction on a moment, holding when it happened, whether it was read, an int kind
 * code, the acting user, the moment id and two optional Long links. A caller fills it field by
 * field through the no-arg constructor and setters.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Table interactive: a like, comment or reply on a moment. id is generated when inserted as 0.
 */
public class TInteractive {
    private long id;
    private long time;
    /**
     * Defaults to false, so a new object counts as unread until setRead(true) is called.
     */
    private boolean isRead;
    private int type;
    /**
     * Boxed, so it may be null, unlike momentId, which is a primitive and defaults to 0.
     */
    private Long userId;
    private long momentId;
    /**
     * Boxed like srcId, so either can hold null.
     */
    private Long interactiveId;
    private Long srcId;

    public TInteractive() {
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

    /**
     * The setter and getter are named read and isRead rather than after the field isRead.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setInteractiveId(Long interactiveId) {
        this.interactiveId = interactiveId;
    }

    public Long getInteractiveId() {
        return interactiveId;
    }

    public void setSrcId(Long srcId) {
        this.srcId = srcId;
    }

    public Long getSrcId() {
        return srcId;
    }
}
