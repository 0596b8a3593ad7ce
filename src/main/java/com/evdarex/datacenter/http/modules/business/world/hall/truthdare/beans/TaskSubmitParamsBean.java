/*
 * Write-only parameter object: setters fill a game id, a list of ImageBean pictures and a
 * VideoBean, but no getters exist, so the values can leave the object only by reflection.
 * ImageBean holds a url, width and height; VideoBean adds a long duration.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans;

import java.util.List;

public class TaskSubmitParamsBean
{
    private long gameId;
    /**
     * Stays null if setImages is never called; the list passed in is kept by reference, so later
     * changes to it show up here.
     */
    private List<ImageBean> images;
    /**
     * Stays null if setVideo is never called.
     */
    private VideoBean video;

    public void setGameId(long gameId)
    {
        this.gameId = gameId;
    }

    public void setImages(List<ImageBean> images)
    {
        this.images = images;
    }

    public void setVideo(VideoBean video)
    {
        this.video = video;
    }

    public static class ImageBean
    {
        private String url;
        private int width;
        private int height;

        public void setUrl(String url)
        {
            this.url = url;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }
    }

    public static class VideoBean
    {
        private String url;
        private int width;
        private int height;
        /**
         * Duration is long while width and height are ints, and each defaults to 0 if left unset.
         */
        private long duration;

        public void setUrl(String url)
        {
            this.url = url;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public void setDuration(long duration)
        {
            this.duration = duration;
        }
    }
}
