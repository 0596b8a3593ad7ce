/*
 * Message info for an adventure task submission that carries the sender, an image list and a
 * video. Fields keep exactly what is passed in, so either media field may be null.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;

import java.util.List;

public class AdventureTaskSubmitInfo extends MessageInfo {

    private TUser from;
    private List<IMImage> images;
    private IMVideo video;

    public AdventureTaskSubmitInfo(TUser from, List<IMImage> images, IMVideo video) {
        // Fixed at 100120, matching AdventureTaskSubmitHelper.getMsgType.
        setMsgType(100120);
        this.from = from;
        this.images = images;
        this.video = video;
    }

    public TUser getFrom() {
        return from;
    }

    public void setFrom(TUser from) {
        this.from = from;
    }

    public void setImages(List<IMImage> images) {
        this.images = images;
    }

    public List<IMImage> getImages() {
        return images;
    }

    public void setVideo(IMVideo video) {
        this.video = video;
    }

    public IMVideo getVideo() {
        return video;
    }
}
