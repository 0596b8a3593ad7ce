/*
 * Read-only list of rows, each pairing a user with an int count.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class LikeListBean {
    private List<ItemLikeList> users;

    public List<ItemLikeList> getUsers() {
        return users;
    }

    /**
     * One row of users; the class has no setters, so both values are only read.
     */
    public static class ItemLikeList {
        private TUser user;
        private int num;

        public TUser getUser() {
            return user;
        }

        public int getNum() {
            return num;
        }
    }
}
