package com.evdarex.datacenter.http.modules.business.world.user.task.beans;

/**
 * Response with an array of tasks; tasks stays null until set, so check it before iterating.
 */
public class InfoBean {
    private TaskBean[] tasks;

    public void setTasks(TaskBean[] tasks) {
        this.tasks = tasks;
    }

    public TaskBean[] getTasks() {
        return tasks;
    }

    /**
     * One task entry. It carries an ordinal beside the id, and it has no user field, unlike
     * ListBean.TaskBean.
     */
    public static class TaskBean {
        private long id;
        private long ordinal;
        private int type;
        private String content;
        private int userNum;
        private int finishNum;
        private RewardBean reward;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setOrdinal(long ordinal) {
            this.ordinal = ordinal;
        }

        public long getOrdinal() {
            return ordinal;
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

        /**
         * num is an int here but a long in ListBean's RewardBean, so copying a value across needs
         * a range check.
         */
        public static class RewardBean {
            private long id;
            private int num;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
