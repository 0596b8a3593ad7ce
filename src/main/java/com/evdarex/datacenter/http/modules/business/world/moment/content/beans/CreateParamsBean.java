/*
 * Request body for content creation, converted to JSON by Api.create, so each field name becomes a
 * JSON key. It carries the int type, text, a place, and image, video or audio media. The
 * CONTENT_TYPE constants below are int values named for image-text, video and audio content.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 发布动态提交的数据
 *
 */
public class CreateParamsBean {
    /**
     * Values 0, 1 and 2; nothing in this class checks that type holds one of them.
     */
    public static final int CONTENT_TYPE_IMAGE_TEXT = 0;
    public static final int CONTENT_TYPE_VIDEO = 1;
    public static final int CONTENT_TYPE_AUDIO = 2;
    /**
     * SOURCE retention means the annotation is dropped at compile time and never reaches the class
     * file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }
    private int type;
    private PlaceBean place;
    private String content;
    private ImageBean[] images;
    private VideoBean video;
    private AudioBean audio;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setImages(ImageBean[] images) {
        this.images = images;
    }

    public ImageBean[] getImages() {
        return images;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public PlaceBean getPlace() {
        return place;
    }

    public void setPlace(PlaceBean place) {
        this.place = place;
    }
}
