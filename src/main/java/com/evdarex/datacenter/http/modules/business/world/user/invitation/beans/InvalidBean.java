/*
 * Read-only list of users, each with an entry id, a TUser and a long bindTime.
 */
package com.evdarex.datacenter.http.modules.business.world.user.invitation.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class InvalidBean {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    /**
     * Same shape as ValidBean.User, but a separate type.
     */
    public static class User {
        private long id;
        private TUser user;
        private long bindTime;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }

        public long getBindTime() {
            return bindTime;
        }
    }
}
