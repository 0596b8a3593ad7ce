/*
 * Notify payload naming the submitting user along with attached images and a video. Both media
 * fields start null and neither setter checks the other, so one, both or neither may be set.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;

import java.util.List;

public class IMAdventureTaskSubmitNotify extends BaseNotify<IMAdventureTaskSubmitNotify.Data> {
    public static class Data {
        private TUser from;
        private List<IMImage> images;
        private IMVideo video;

        public TUser getFrom() {
            return from;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getImages.
         */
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
}
