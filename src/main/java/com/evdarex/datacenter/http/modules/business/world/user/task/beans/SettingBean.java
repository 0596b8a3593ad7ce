/*
 * Read-only task setting: an optional task with a type, content, a nested reward count and a
 * userNum.
 */
package com.evdarex.datacenter.http.modules.business.world.user.task.beans;

public class SettingBean {
    private TaskBean task;  // null when nothing is set for the ordinal

    public TaskBean getTask() {
        return task;
    }

    public static class TaskBean {
        private int type;
        private String content;
        /**
         * Nested object holding the reward amount, so read getReward().getNum() after checking
         * that the reward is not null.
         */
        private RewardBean reward;
        private int userNum;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public RewardBean getReward() {
            return reward;
        }

        public int getUserNum() {
            return userNum;
        }

        /**
         * Carries the reward as one long num.
         */
        public static class RewardBean {
            private long num;

            public long getNum() {
                return num;
            }
        }
    }
}
