/*
 * Plain data holder for one page of sent rewards: the outer class wraps a list of Log, each with
 * an amount, a time, a title and the type and id of the related item; unlike the received log it
 * has no user field.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * A page of the rewards sent.
 */
public class WorldSendRewardLogs {
    /**
     * Holds reward Logs though it is named giftList, matching getGiftList and setGiftList; null
     * until set and stored as passed.
     */
    private List<Log> giftList;

    public List<Log> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<Log> giftList) {
        this.giftList = giftList;
    }

    /**
     * A reward sent; relatedId is the red packet or fireworks it went to.
     */
    public static class Log {
        private long id;
        private long num;
        private long time;
        private String title;
        private int worldRewardLogRelatedType;
        /**
         * Boxed so it can be null; unboxing a null into a long throws NullPointerException.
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
