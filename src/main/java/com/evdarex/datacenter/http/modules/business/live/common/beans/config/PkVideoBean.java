/*
 * Carries four integer layout values (width, height, imgY and imgHeight) and makes them Parcelable
 * so ConfigBean can nest this object. writeToParcel emits the ints in declaration order, and the
 * private constructor, reached through CREATOR, reads them back in that order.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

public class PkVideoBean implements Parcelable
{
    private int width;
    private int height;
    private int imgY;
    private int imgHeight;

    public PkVideoBean()
    {

    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getWidth()
    {
        return width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getHeight()
    {
        return height;
    }

    public void setImgY(int imgY)
    {
        this.imgY = imgY;
    }

    public int getImgY()
    {
        return imgY;
    }

    public void setImgHeight(int imgHeight)
    {
        this.imgHeight = imgHeight;
    }

    public int getImgHeight()
    {
        return imgHeight;
    }

    /**
     * All four fields are ints, so reordering these reads would not throw; it would just assign,
     * for example, height's value to width.
     */
    private PkVideoBean(Parcel in)
    {
        width = in.readInt();
        height = in.readInt();
        imgY = in.readInt();
        imgHeight = in.readInt();
    }

    public static final Creator<PkVideoBean> CREATOR = new Creator<PkVideoBean>()
    {
        @Override
        public PkVideoBean createFromParcel(Parcel in)
        {
            return new PkVideoBean(in);
        }

        @Override
        public PkVideoBean[] newArray(int size)
        {
            return new PkVideoBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(imgY);
        dest.writeInt(imgHeight);
    }
}
