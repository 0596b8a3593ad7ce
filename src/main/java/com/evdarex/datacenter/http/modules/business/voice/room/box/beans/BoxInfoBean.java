/*
 * Pairs two TUser references, user and winner, each returned by its own getter and null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class BoxInfoBean {
    private TUser user;
    private TUser winner;

    public TUser getUser() {
        return user;
    }

    public TUser getWinner() {
        return winner;
    }
}
