/*
 * Holds two lists of TaskBean, truths and dares, where each entry is an int taskType with a
 * content string. It is a plain holder: both lists stay null until set and are stored without
 * copying, so the list the caller passes in is the one kept.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class WorldAdventureConfigBean {
    private List<TaskBean> truths;
    private List<TaskBean> dares;

    public void setTruths(List<TaskBean> truths) {
        this.truths = truths;
    }

    public List<TaskBean> getTruths() {
        return truths;
    }

    public void setDares(List<TaskBean> dares) {
        this.dares = dares;
    }

    public List<TaskBean> getDares() {
        return dares;
    }

    public static class TaskBean {
        private int taskType;
        private String content;

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
