/*
 * Carries a set of per-user records. UserInfoBean wraps an array of nested UserBean entries, each
 * holding a user id, an int role and three boolean flags, all through plain get/set pairs.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserInfoBean
{
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return this.users;
    }

    public static class UserBean {
        private long userId;

        private int role;

        /**
         * The booleans are exposed as getIsMicBan, getIsChatBan and getIsBlack, so introspection
         * reports properties named after the fields. Unset flags default to false.
         */
        private boolean isMicBan;

        private boolean isChatBan;

        private boolean isBlack;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return this.userId;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return this.role;
        }

        public void setIsMicBan(boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public boolean getIsMicBan() {
            return this.isMicBan;
        }

        public void setIsChatBan(boolean isChatBan) {
            this.isChatBan = isChatBan;
        }

        public boolean getIsChatBan() {
            return this.isChatBan;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }

        public boolean getIsBlack() {
            return this.isBlack;
        }
    }
}
