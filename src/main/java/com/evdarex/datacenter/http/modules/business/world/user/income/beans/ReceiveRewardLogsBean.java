/*
 * Read-only list of received-reward entries. Each holds an id, a user, an int type, a relatedId, a
 * num and a time.
 */
package com.evdarex.datacenter.http.modules.business.world.user.income.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class ReceiveRewardLogsBean {
    private List<Log> logs;

    public List<Log> getLogs() {
        return logs;
    }

    /**
     * Same fields as RewardSendLogsBean.Log plus the user.
     */
    public static class Log {
        private long id;
        private TUser user;
        private int type;
        private long relatedId;
        private long num;
        private long time;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }

        public int getType() {
            return type;
        }

        public long getRelatedId() {
            return relatedId;
        }

        public long getNum() {
            return num;
        }

        public long getTime() {
            return time;
        }
    }
}
