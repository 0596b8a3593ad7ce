/*
 * Submission request the caller fills in: a task id, an int type, a list of this package's
 * ImageBean and one VideoBean.
 */
package com.evdarex.datacenter.http.modules.business.world.user.task.beans;

import java.util.List;

public class SubmitParamsBean {
    private long taskId;
    private int type;
    private List<ImageBean> images;
    private VideoBean video;

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the caller's list reference as given.
     */
    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}
