/*
 * Read-only array of users, each with a user id, a url and a long duration.
 */
package com.evdarex.datacenter.http.modules.business.world.user.video.beans;

public class InfoBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    /**
     * One entry; userId is a bare long, not a TUser.
     */
    public static class UserBean {
        private long userId;
        private String url;
        private long duration;

        public long getUserId() {
            return userId;
        }

        public String getUrl() {
            return url;
        }

        public long getDuration() {
            return duration;
        }
    }
}
