/*
 * Mutable record of one received friend application: its id, the applying TUser, the message text,
 * a state code, a time, and a gift from the hall config with a count. Every field has a plain
 * getter and setter.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean;

/**
 * A friend application received, with the gift it came with.
 */
public class WorldFriendApplicationBean {
    private long id;
    private TUser user;
    private String content;
    /**
     * state is a bare int code; this class gives no names to its values.
     */
    private int state;
    private long time;
    private GiftBean gift;
    /**
     * giftNum is kept apart from gift, so a gift with a count of 0, or a count with a null gift,
     * can both be stored.
     */
    private int giftNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
