package com.evdarex.datacenter.http.modules.business.world.user.task.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * Response with a list of tasks; the list stays null until set.
 */
public class ListBean {
    private List<TaskBean> tasks;

    public void setTasks(List<TaskBean> tasks) {
        this.tasks = tasks;
    }

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public static class TaskBean {
        private long id;
        private int type;
        private String content;
        private int userNum;
        private int finishNum;
        private RewardBean reward;
        /**
         * Each task carries the whole TUser entity, which InfoBean.TaskBean does not have.
         */
        private TUser user;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setFinishNum(int finishNum) {
            this.finishNum = finishNum;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public void setReward(RewardBean reward) {
            this.reward = reward;
        }

        public RewardBean getReward() {
            return reward;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        /**
         * num is a long here, wider than the int num in InfoBean's RewardBean.
         */
        public static class RewardBean {
            private long id;
            private long num;

            public void setId(long id) {
                this.id = id;
            }

            public void setNum(long num) {
                this.num = num;
            }

            public long getId() {
                return id;
            }

            public long getNum() {
                return num;
            }
        }
    }
}
