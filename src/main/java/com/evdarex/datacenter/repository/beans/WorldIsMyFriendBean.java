package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * Whether each asked user is a friend of the signed-in user, in the order asked.
 */
public class WorldIsMyFriendBean {
    /**
     * Public: the chat screen reads the field directly.
     */
    public List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }

    public static class UserBean {
        private long userId;
        private boolean myFriend;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public boolean isMyFriend() {
            return myFriend;
        }

        public void setMyFriend(boolean myFriend) {
            this.myFriend = myFriend;
        }
    }
}
