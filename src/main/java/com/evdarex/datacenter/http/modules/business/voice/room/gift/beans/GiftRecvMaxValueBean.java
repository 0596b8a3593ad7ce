package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Holds a single sender TUser, read-only and null unless set reflectively.
 */
public class GiftRecvMaxValueBean {
    private TUser sender;

    public TUser getSender() {
        return sender;
    }
}
