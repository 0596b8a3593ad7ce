/*
 * Read-only list of received-gift log entries. Each holds an id, the other user, a nested gift, an
 * income and a time.
 */
package com.evdarex.datacenter.http.modules.business.world.user.income.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class ReceiveGiftLogsBean {
    private List<Log> logs;

    public List<Log> getLogs() {
        return logs;
    }

    /**
     * Mirrors SendGiftLogsBean.Log, with income where that class has payout.
     */
    public static class Log {
        private long id;
        private TUser user;
        private GiftBean gift;
        private long income;
        private long time;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }

        public GiftBean getGift() {
            return gift;
        }

        public long getIncome() {
            return income;
        }

        public long getTime() {
            return time;
        }

        /**
         * Gift inside an entry: a long id and an int num.
         */
        public static class GiftBean {
            private long id;
            private int num;

            public long getId() {
                return id;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
