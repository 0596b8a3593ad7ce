/*
 * Message model for a task message, tagged with message type 100130. It holds the sender, a Task
 * payload and two flags. The viewed flag can change after construction. The self flag replaces
 * whatever MessageInfo would otherwise report from isSelf. Task is a plain settable holder for an
 * id, a type, text, and images or a video.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;

import java.util.List;

public class TaskInfoV2 extends MessageInfo {

    /**
     * The only non-final field, so callers can mark the message as viewed after it is built.
     */
    private boolean isViewed;
    private final TUser from;
    private final Task task;
    private final boolean self;
    public TaskInfoV2(TUser from, Task task,boolean isViewed,boolean self) {
        setMsgType(100130);
        this.isViewed = isViewed;
        this.from = from;
        this.task = task;
        this.self = self;
    }

    @Override
    public boolean isSelf() {
        return self;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }

    public TUser getFrom() {
        return from;
    }

    public Task getTask() {
        return task;
    }

    /**
     * Fields stay at 0 or null until their setters run. getImages returns the stored list itself.
     */
    public static class Task{
        private long id;
        private int type;
        private  String content;
        private List<IMImage> images;
        private IMVideo video;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<IMImage> getImages() {
            return images;
        }

        public void setImages(List<IMImage> images) {
            this.images = images;
        }

        public IMVideo getVideo() {
            return video;
        }

        public void setVideo(IMVideo video) {
            this.video = video;
        }
    }
}
