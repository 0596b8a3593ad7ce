/*
 * Notify whose whole payload is one TUser in from; it stays null until setFrom is called, and the
 * reference is stored without copying.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMMasterEndNotify extends BaseNotify<IMMasterEndNotify.Data> {
    public static class Data {
        private TUser from;

        public TUser getFrom() {
            return from;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }
    }
}
