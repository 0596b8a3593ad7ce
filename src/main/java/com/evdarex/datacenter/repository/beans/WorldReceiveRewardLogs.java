/*
 * Plain data holder for one page of received rewards: the outer class wraps a list of Log, and
 * each Log carries an amount, a time, a user, a title and the type and id of the item the reward
 * is tied to, with no logic beyond getters and setters.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

/**
 * A page of the rewards received.
 */
public class WorldReceiveRewardLogs {
    /**
     * Null until setLogs runs; the list is stored as passed, not copied.
     */
    private List<Log> logs;

    public List<Log> getLogs() {
        return logs;
    }

    public void setLogs(List<Log> logs) {
        this.logs = logs;
    }

    /**
     * A reward received; relatedId is the red packet or fireworks it came from.
     */
    public static class Log {
        private long id;
        private long num;
        private long time;
        private TUser user;
        private String title;
        /**
         * Defaults to 0 when never set, so 0 can't tell an unset type from a real type 0.
         */
        private int worldRewardLogRelatedType;
        /**
         * Boxed Long, unlike the other ids, so it may be null, and unboxing a null into a long
         * throws NullPointerException.
         */
        private Long relatedId;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getWorldRewardLogRelatedType() {
            return worldRewardLogRelatedType;
        }

        public void setWorldRewardLogRelatedType(int worldRewardLogRelatedType) {
            this.worldRewardLogRelatedType = worldRewardLogRelatedType;
        }

        public Long getRelatedId() {
            return relatedId;
        }

        public void setRelatedId(Long relatedId) {
            this.relatedId = relatedId;
        }
    }
}
