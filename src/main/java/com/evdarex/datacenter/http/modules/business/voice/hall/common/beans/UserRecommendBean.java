/*
 * Holds an array of recommended users, each entry wrapping a TUser with a distance value and a
 * focus flag, set and read through plain accessors.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserRecommendBean {
    /**
     * Null until setUsers is called; getUsers hands back the same array reference it was given,
     * not a copy.
     */
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private TUser user;
        /**
         * Starts at 0.0 when no distance has been set.
         */
        private double distance;
        /**
         * Starts as false; it is read through getIsFocus, not isFocus.
         */
        private boolean isFocus;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getDistance() {
            return distance;
        }

        public void setIsFocus(boolean isFocus) {
            this.isFocus = isFocus;
        }

        public boolean getIsFocus() {
            return isFocus;
        }
    }
}
