/*
 * The data of a task update notice: a task type code and its content, with no task id. It has
 * getters only and is filled by deserialization.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 俱乐部任务更新.
 */
public class IMClubTaskUpdateNotify extends BaseNotify<IMClubTaskUpdateNotify.Data> {
    public static class Data {
        private Task task;

        public Task getTask() {
            return task;
        }

        /**
         * Unlike the completion notice's Task, this one has no id, images or video.
         */
        public static class Task {
            private int type;
            private String content;

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
