package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;

import java.util.List;

/**
 * A club member finished the club task (images or a video); the card can be liked. The msg type matches the helper's getMsgType.
 */
public class ClubUserTaskCompleteMessageInfo extends MessageInfo {

    private final TUser from;
    private final Task task;

    public ClubUserTaskCompleteMessageInfo(TUser from, Task task) {
        setMsgType(Constants.MSG_TYPE_CLUB_USER_TASK_COMPLETE);
        this.from = from;
        this.task = task;
    }

    public TUser getFrom() {
        return from;
    }

    public Task getTask() {
        return task;
    }

    /**
     * Task payload copied from the notify. Every field stays at its default until it is set.
     */
    public static class Task {
        private long id;
        private int type;
        private String content;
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
