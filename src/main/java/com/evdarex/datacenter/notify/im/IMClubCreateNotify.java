/*
 * Notify carrying one TUser as the club creator; the field stays null until setCreator runs and is
 * stored by reference.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMClubCreateNotify extends BaseNotify<IMClubCreateNotify.Data> {
    public static class Data {
        private TUser creator;

        public TUser getCreator() {
            return creator;
        }

        public void setCreator(TUser creator) {
            this.creator = creator;
        }
    }
}
