/*
 * Models a list of user entries, each pairing a UserInfoBean with a boolean flag and a platform
 * code. It has only getters and setters, which store and return references without any checks.
 */
package com.evdarex.datacenter.http.modules.business.live.manage.beans;

import com.evdarex.datacenter.http.modules.business.live.common.beans.UserInfoBean;

public class SearchBlackBean {

    /**
     * Null until setUsers is called, so readers must handle a null array as well as an empty one.
     */
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {

        private UserInfoBean userInfo;
        /**
         * Primitive, so it reads false when the field was never set.
         */
        private boolean isBlack;
        private String platformCode;

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }

        public boolean getIsBlack() {
            return isBlack;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }

        public String getPlatformCode() {
            return platformCode;
        }
    }
}
