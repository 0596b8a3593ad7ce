/*
 * Rank row pairing a user with a long count, both read-only.
 */
package com.evdarex.datacenter.http.modules.business.world.user.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserInfo {
    private TUser user;
    private long num;

    public TUser getUser() {
        return user;
    }

    public long getNum() {
        return num;
    }
}
