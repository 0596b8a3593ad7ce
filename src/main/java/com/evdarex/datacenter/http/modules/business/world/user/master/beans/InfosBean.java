/*
 * Read-only list pairing each user id with a TUser master.
 */
package com.evdarex.datacenter.http.modules.business.world.user.master.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class InfosBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    /**
     * userId is a bare long id, while master is a full TUser.
     */
    public static class UserBean {
        private long userId;
        private TUser master;

        public long getUserId() {
            return userId;
        }

        public TUser getMaster() {
            return master;
        }
    }
}
