/*
 * Holds one piece of content as decoded from find, list and recommend replies. It carries the
 * author, id, int type, text, media fields matching those of CreateParamsBean, a time value,
 * place, like data and a comment count, each with a plain getter and setter.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    /**
     * Read by the content Api, which calls getUserId on it to cache authors, so each content in
     * those replies needs a user.
     */
    private TUser user;
    private long id;
    private int type;
    private String content;
    private ImageBean[] images;
    private VideoBean video;
    private AudioBean audio;
    private long time;
    private PlaceBean place;
    private LikeBean like;
    /**
     * Held as long, wider than the int like and reply counts on comments.
     */
    private long commentNum;

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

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

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public PlaceBean getPlace() {
        return place;
    }

    public void setPlace(PlaceBean place) {
        this.place = place;
    }

    public LikeBean getLike() {
        return like;
    }

    public void setLike(LikeBean like) {
        this.like = like;
    }

    public long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }
}
