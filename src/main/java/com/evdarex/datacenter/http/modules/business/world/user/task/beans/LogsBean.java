/*
 * Read-only list of task log entries. Each holds an id, a user, a type, content, a reward, a
 * state, a list of images and an optional video from this package.
 */
package com.evdarex.datacenter.http.modules.business.world.user.task.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class LogsBean {
    private List<Log> logs;

    public List<Log> getLogs() {
        return logs;
    }

    public static class Log {
        private long id;
        private TUser user;
        private int type;
        private String content;
        private long reward;
        private int state;
        private List<ImageBean> images;
        private VideoBean video;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public long getReward() {
            return reward;
        }

        /**
         * state is the only field with a setter, so a held entry can have it updated in place
         * while the other fields stay as received.
         */
        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public List<ImageBean> getImages() {
            return images;
        }

        public VideoBean getVideo() {
            return video;
        }
    }
}
