/*
 * Pairs a party user with a gift-sent flag; the flag stays false until setGiftSent is called and
 * is never derived from the user.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class WorldPartyConfirmUserBean {
    private TUser user;//用户
    private boolean isGiftSent;//是否已赠送礼物

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setGiftSent(boolean giftSent) {
        isGiftSent = giftSent;
    }

    public boolean isGiftSent() {
        return isGiftSent;
    }
}
