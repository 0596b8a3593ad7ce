/*
 * Holds one reply as decoded from the list and find responses: its author, a second user in the
 * target field, its id, its text, a like count, a liked flag and a time value. Each is exposed
 * through plain getters and setters.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.reply.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    /**
     * Api reads this user's id to cache authors, so a null here fails a non-empty list or find
     * page.
     */
    private TUser user;
    private TUser target;
    private long id;
    private String content;
    /**
     * likeMum holds the like count; the getter and setter keep the same spelling.
     */
    private int likeMum;
    private boolean isLike;
    private long time;

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setTarget(TUser target) {
        this.target = target;
    }

    public TUser getTarget() {
        return target;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setLikeMum(int likeMum) {
        this.likeMum = likeMum;
    }

    public int getLikeMum() {
        return likeMum;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

}
