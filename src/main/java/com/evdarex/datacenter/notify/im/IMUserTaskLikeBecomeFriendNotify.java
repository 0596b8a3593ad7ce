/*
 * Notify whose only payload is a long income, 0 until setIncome runs and stored without any range
 * check.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

public class IMUserTaskLikeBecomeFriendNotify extends BaseNotify<IMUserTaskLikeBecomeFriendNotify.Data> {
    public static class Data {
        private long income;

        public void setIncome(long income) {
            this.income = income;
        }

        public long getIncome() {
            return income;
        }
    }
}
