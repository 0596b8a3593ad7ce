/*
 * Data carries who completed a task and the task itself, with its text, images and video, and is
 * filled only by deserialization. LocalData is separate from BaseNotify's type parameter and has a
 * setter, so it holds a like flag that app code sets on the client.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;

import java.util.List;

/**
 * 俱乐部任务完成: who completed which task.
 */
public class IMClubTaskCompleteNotify extends BaseNotify<IMClubTaskCompleteNotify.Data> {
    public static class Data {
        private TUser from;
        private Task task;

        public TUser getFrom() {
            return from;
        }

        public Task getTask() {
            return task;
        }

        public static class Task {
            private long id;
            /**
             * An int code with no values defined here; content, images and video may each be null
             * depending on the payload.
             */
            private int type;
            private String content;
            private List<IMImage> images;
            private IMVideo video;

            public long getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public List<IMImage> getImages() {
                return images;
            }

            public IMVideo getVideo() {
                return video;
            }
        }
    }

    /**
     * Not read or written anywhere in this class; like defaults to false.
     */
    public static class LocalData {
        private boolean like;

        public void setLike(boolean like) {
            this.like = like;
        }

        public boolean isLike() {
            return like;
        }
    }
}
