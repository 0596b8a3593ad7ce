/*
 * Read-only list of listed users, each pairing a long entry id with the user.
 */
package com.evdarex.datacenter.http.modules.business.world.user.friend.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class BlackListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        /**
         * Entry id of the row, separate from the user's own id inside TUser.
         */
        private long id;
        private TUser user;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }
    }
}
