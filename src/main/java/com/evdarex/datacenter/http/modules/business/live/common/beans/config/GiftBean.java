/*
 * Describes one gift entry, made of a numeric id plus name, icon and effect strings, as a
 * Parcelable so it can travel inside ConfigBean's typed array. The private Parcel constructor,
 * reached through CREATOR, reads the long and the three strings back in exactly the order
 * writeToParcel writes them.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftBean implements Parcelable
{
    private long giftId;
    private String name;
    private String icon;
    private String effect;

    public GiftBean()
    {

    }

    public void setGiftId(long giftId)
    {
        this.giftId = giftId;
    }

    public long getGiftId()
    {
        return giftId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setEffect(String effect)
    {
        this.effect = effect;
    }

    public String getEffect()
    {
        return effect;
    }

    /**
     * Order is the long first, then name, icon and effect; swapping two string reads would not
     * fail, it would silently exchange those fields.
     */
    private GiftBean(Parcel in)
    {
        giftId = in.readLong();
        name = in.readString();
        icon = in.readString();
        effect = in.readString();
    }

    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>()
    {
        @Override
        public GiftBean createFromParcel(Parcel in)
        {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size)
        {
            return new GiftBean[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(giftId);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(effect);
    }
}
