/*
 * Read-only list of account log entries. Each entry holds an id, a transaction name, a time, num
 * and afterNum. Every value except the name is a long.
 */
package com.evdarex.datacenter.http.modules.business.world.user.account.beans;

import java.util.List;

public class LogsBean {
    private List<Log> logs;

    public List<Log> getLogs() {
        return logs;
    }

    /**
     * One entry of logs; no setters, so values are only read.
     */
    public static class Log {
        private long id;
        private String transactionName;
        private long time;
        private long num;
        private long afterNum;

        public long getId() {
            return id;
        }

        public String getTransactionName() {
            return transactionName;
        }

        public long getTime() {
            return time;
        }

        public long getNum() {
            return num;
        }

        public long getAfterNum() {
            return afterNum;
        }
    }
}
