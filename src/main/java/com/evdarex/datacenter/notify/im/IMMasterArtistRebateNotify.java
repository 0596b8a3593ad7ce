/*
 * Notify payload pairing the originating user with an income stored as a long. No unit or range is
 * checked, and income reads 0 if never set.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMMasterArtistRebateNotify extends BaseNotify<IMMasterArtistRebateNotify.Data> {
    public static class Data {
        private TUser from;
        private long income;

        public TUser getFrom() {
            return from;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }

        public long getIncome() {
            return income;
        }

        public void setIncome(long income) {
            this.income = income;
        }
    }
}
