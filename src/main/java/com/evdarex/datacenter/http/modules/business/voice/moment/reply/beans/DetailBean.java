/*
 * Holds one reply under a moment comment: its author, the user it answers, its text, like count,
 * whether the logged-in user liked it, and its time. The reply Api reads only the author (user)
 * when it collects users for UserInfoProxy, so target is never passed there.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    //用户
    private TUser user;
    //回复用户
    private TUser target;
    //id
    private long id;
    //评价内容
    private String content;
    //回复被点赞数
    private int likeMum;
    //登录用户是否点赞
    private boolean isLike;
    //评论时间
    private long time;

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    /**
     * Stored separately from user, so a reply carries both the writer and the user being answered.
     */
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

    /**
     * The like count's accessors are named setLikeMum and getLikeMum, matching the field, and they
     * are used by that exact name.
     */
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
