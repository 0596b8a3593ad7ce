/*
 * Holds one comment as decoded from the list and find replies: its author, id, text, like and
 * reply counts, whether it is liked, and a time value, each with a plain getter and setter.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.comment.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    /**
     * Read by the comment Api to cache authors; it calls getUserId on this value, so each returned
     * comment needs a user.
     */
    private TUser user;
    private long id;
    private String content;
    private int likeNum;
    private int replyNum;
    private boolean isLike;
    private long time;

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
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

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getReplyNum() {
        return replyNum;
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
