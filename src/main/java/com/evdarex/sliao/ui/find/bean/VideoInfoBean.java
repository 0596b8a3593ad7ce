/*
 * Parcelable holder for a picked local video, passed between screens. Its five fields are written
 * and read back in one fixed order: file name, local path, duration, width, height.
 */
package com.evdarex.sliao.ui.find.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * The local video picked for a post: its file, duration in milliseconds and frame size.
 */
public class VideoInfoBean implements Parcelable {
    /**
     * Has a setter but no getter here; it still travels through the parcel with the other fields.
     */
    private String fileName;
    private String localPath;
    private long mDuration;
    private int mWidth;
    private int mHeight;

    /**
     * Empty constructor for filling the fields through the setters; unset numbers stay 0 and unset
     * strings stay null.
     */
    public VideoInfoBean() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected VideoInfoBean(Parcel in) {
        fileName = in.readString();
        localPath = in.readString();
        mDuration = in.readLong();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    public static final Creator<VideoInfoBean> CREATOR = new Creator<VideoInfoBean>() {
        @Override
        public VideoInfoBean createFromParcel(Parcel in) {
            return new VideoInfoBean(in);
        }

        @Override
        public VideoInfoBean[] newArray(int size) {
            return new VideoInfoBean[size];
        }
    };

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The Parcel constructor reads in this same order, so a new field must go at the same
        // position in both methods.
        dest.writeString(fileName);
        dest.writeString(localPath);
        dest.writeLong(mDuration);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }
}
