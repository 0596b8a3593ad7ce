/*
 * Upload request built by the caller: a list of photos and one video. Each photo has a url, width
 * and height; the video has the same plus a long duration. All members are set only, with no
 * getters.
 */
package com.evdarex.datacenter.http.modules.business.world.user.certify.beans;

import java.util.List;

public class UploadBean {
    private List<Photo> photos;
    private Video video;

    /**
     * Stores the caller's list reference as given.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * One uploaded photo: url with int width and height.
     */
    public static class Photo {
        private String url;
        private int width;
        private int height;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * The uploaded video; duration is the only long field.
     */
    public static class Video {
        private String url;
        private int width;
        private int height;
        private long duration;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
