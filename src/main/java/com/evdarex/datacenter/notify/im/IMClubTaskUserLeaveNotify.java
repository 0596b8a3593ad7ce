/*
 * Notify listing the removed users; setRemoved keeps the given list by reference, so null or an
 * empty list reaches getRemoved unchanged.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

import java.util.List;

public class IMClubTaskUserLeaveNotify extends BaseNotify<IMClubTaskUserLeaveNotify.Data> {
    public static class Data {
        private List<TUser> removed;

        public List<TUser> getRemoved() {
            return removed;
        }

        public void setRemoved(List<TUser> removed) {
            this.removed = removed;
        }
    }
}
