/*
 * Holds an array of TUser records, and getUsers hands back that same array rather than a copy.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserOnlineListBean {
    private TUser[] users;

    public TUser[] getUsers() {
        return users;
    }
}
