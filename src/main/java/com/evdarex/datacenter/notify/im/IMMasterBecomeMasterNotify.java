/*
 * Notify payload of the originating user and a long price. The setter stores the price as given,
 * so zero or negative values are not rejected.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMMasterBecomeMasterNotify extends BaseNotify<IMMasterBecomeMasterNotify.Data> {
    public static class Data {
        private TUser from;
        private long price;

        public TUser getFrom() {
            return from;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }
    }
}
