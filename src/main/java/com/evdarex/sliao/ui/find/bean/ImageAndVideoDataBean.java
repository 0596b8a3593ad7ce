/*
 * Describes one image or video for the preview library's thumbnail viewer: raw image and video
 * paths, a size and the on-screen rectangle of the thumbnail. The viewer reads getUrl, getVideoUrl
 * and getBounds, which turn the stored paths into full URLs through ResourcePathProvider. The bean
 * is parcelled field by field in a fixed order.
 */
package com.evdarex.sliao.ui.find.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.evdarex.sliao.util.ResourcePathProvider;

public class ImageAndVideoDataBean implements IThumbViewInfo {
    private String iUrl;
    private String vUrl;
    private int width;
    private int height;
    /**
     * On-screen rectangle of the thumbnail, returned as it is by getBounds.
     */
    private Rect itemBonds;

    public ImageAndVideoDataBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: image path, video path, width,
     * height, rectangle.
     */
    protected ImageAndVideoDataBean(Parcel in) {
        iUrl = in.readString();
        vUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        itemBonds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Creator<ImageAndVideoDataBean> CREATOR = new Creator<ImageAndVideoDataBean>() {
        @Override
        public ImageAndVideoDataBean createFromParcel(Parcel in) {
            return new ImageAndVideoDataBean(in);
        }

        @Override
        public ImageAndVideoDataBean[] newArray(int size) {
            return new ImageAndVideoDataBean[size];
        }
    };

    public String getiUrl() {
        return iUrl;
    }

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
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

    public Rect getItemBonds() {
        return itemBonds;
    }

    public void setItemBonds(Rect itemBonds) {
        this.itemBonds = itemBonds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getUrl() {
        // A non-empty image path wins; otherwise the video's snapshot URL is used, so a video
        // entry with no image path still gets a thumbnail. TextUtils.isEmpty treats null and the
        // empty string alike.
        return TextUtils.isEmpty(iUrl) ?  ResourcePathProvider.getInstance().buildVideoSnapshotFullUrl(vUrl)
                    : ResourcePathProvider.getInstance().buildImageFullUrl(iUrl, 0, 0);
    }

    @Override
    public Rect getBounds() {
        return itemBonds;
    }

    @Override
    public String getVideoUrl() {
        // Built from the video path whether or not an image path is set.
        return ResourcePathProvider.getInstance().buildVideoFullUrl(vUrl);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(iUrl);
        dest.writeString(vUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        // A null rectangle is written as null and read back as null.
        dest.writeParcelable(itemBonds, flags);
    }
}
