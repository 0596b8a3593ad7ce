/*
 * Carries a list of relationship entries, each pairing a user ID with a friendship flag; the outer
 * holder only stores and returns the array it is given.
 */
package com.evdarex.datacenter.http.modules.base.user.friend.beans;

public class IsFriendsBean{
    private RelationShipBean[] relationships;

    public void setRelationships(RelationShipBean[] relationships) {
        this.relationships = relationships;
    }

    /**
     * Returns the stored array itself, so it is null until setRelationships is called, and changes
     * the caller makes to the array also change this bean.
     */
    public RelationShipBean[] getRelationships() {
        return relationships;
    }

    public static class RelationShipBean{
        /**
         * 用户ID
         */
        private long userId;

        /**
         * 是否为双向好友
         */
        private boolean isFriend;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setIsFriend(boolean isFriend) {
            this.isFriend = isFriend;
        }

        public boolean getIsFriend() {
            return isFriend;
        }
    }
}
