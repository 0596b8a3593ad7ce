package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Wraps an array of ListBean entries, each holding one TUser. Neither level has a setter, so the
 * array and each user stay null unless they are set reflectively.
 */
public class WealthListBean {
    private ListBean[] list;

    public ListBean[] getList() {
        return list;
    }

    public static class ListBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
