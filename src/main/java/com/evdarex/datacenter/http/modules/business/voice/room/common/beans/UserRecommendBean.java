/*
 * Wraps an array of UserBean entries, each holding one TUser. Neither level has a setter or
 * constructor, so the fields stay null unless they are set reflectively.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserRecommendBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
