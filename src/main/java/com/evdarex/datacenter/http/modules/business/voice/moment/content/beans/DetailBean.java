/*
 * Holds one moment content item as returned by the server: its author, kind, text, attached
 * images, video or audio, send time, like and comment counts, and whether the logged-in user has
 * liked it. Every field starts at Java's default until its setter runs, so user, content, images,
 * video and audio are null, and the numbers are zero.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    //用户
    private TUser user;
    //id
    private long id;
    //内容租种类
    private int type;
    //图文内容
    private String content;
    //图片数组
    private ImageBean[] images;
    //视频
    private VideoBean video;
    //语音
    private AudioBean audio;
    //发送时间
    private long time;
    //点赞数量
    private int likeNum;
    //评论数量
    private int commentNum;
    //登录用户是否已点赞
    private boolean isLike;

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

    /**
     * Stores the caller's array reference as is, so later changes to that array show through
     * getImages.
     */
    public void setImages(ImageBean[] images) {
        this.images = images;
    }

    /**
     * Returns the stored array itself, or null if setImages was never called.
     */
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

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    /**
     * The accessor pair is named setIsLike and getIsLike rather than isLike, so the property name
     * carries the "Is" prefix.
     */
    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean getIsLike() {
        return isLike;
    }
}
