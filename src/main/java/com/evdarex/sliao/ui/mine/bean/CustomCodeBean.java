/*
 * Holds one recorded clip's path, frame size and duration and carries it through an Android
 * Parcel. The Parcel-reading constructor and writeToParcel must handle the fields in the same
 * order: the string, the two ints, then the long.
 */
package com.evdarex.sliao.ui.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A clip recorded by the custom camera: local path, frame size and duration in milliseconds.
 */
public class CustomCodeBean implements Parcelable {
    private String videoPath;
    private int width;
    private int height;
    private long duration;

    public CustomCodeBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side without the other would
     * put height into width or misread the long duration.
     */
    protected CustomCodeBean(Parcel in) {
        videoPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    /**
     * The platform calls this to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<CustomCodeBean> CREATOR = new Creator<CustomCodeBean>() {
        @Override
        public CustomCodeBean createFromParcel(Parcel in) {
            return new CustomCodeBean(in);
        }

        @Override
        public CustomCodeBean[] newArray(int size) {
            return new CustomCodeBean[size];
        }
    };

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }
}
