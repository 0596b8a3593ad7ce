/*
 * Holds a configuration snapshot (a gift list, notice text, three shop ids, a pay-coin amount and
 * PK video layout) and lets Android pass it between components as a Parcelable. Setters and
 * getters fill and read the fields. writeToParcel flattens them in a fixed order, and the private
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Nested GiftBean
 * and PkVideoBean values are handled by their own parcel code.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean implements Parcelable
{
    /**
     * Written as a typed array, so each element is flattened by GiftBean.writeToParcel; a null
     * array comes back as null after the round trip.
     */
    private GiftBean[] gifts;
    private String notice;
    private int giftShopId;
    private int payCoin;
    private int chargeShopId;
    private PkVideoBean pkVideo;
    private int vipShopId;

    public ConfigBean()
    {

    }

    public void setGifts(GiftBean[] gifts)
    {
        this.gifts = gifts;
    }

    public GiftBean[] getGifts()
    {
        return gifts;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

    public String getNotice()
    {
        return notice;
    }

    public void setGiftShopId(int giftShopId)
    {
        this.giftShopId = giftShopId;
    }

    public int getGiftShopId()
    {
        return giftShopId;
    }

    public void setPayCoin(int payCoin)
    {
        this.payCoin = payCoin;
    }

    public int getPayCoin()
    {
        return payCoin;
    }

    public void setChargeShopId(int chargeShopId)
    {
        this.chargeShopId = chargeShopId;
    }

    public int getChargeShopId()
    {
        return chargeShopId;
    }

    public void setPkVideo(PkVideoBean pkVideo)
    {
        this.pkVideo = pkVideo;
    }

    public int getVipShopId()
    {
        return vipShopId;
    }

    public void setVipShopId(int vipShopId)
    {
        this.vipShopId = vipShopId;
    }

    public PkVideoBean getPkVideo()
    {
        return pkVideo;
    }

    /**
     * Reads must mirror writeToParcel field by field, because inserting, removing or reordering a
     * field on one side only shifts every later value; vipShopId, for example, would then be read
     * from the wrong slot.
     */
    private ConfigBean(Parcel in)
    {
        gifts = in.createTypedArray(GiftBean.CREATOR);
        notice = in.readString();
        giftShopId = in.readInt();
        payCoin = in.readInt();
        chargeShopId = in.readInt();
        // Uses PkVideoBean's class loader so the nested object can be recreated; a null written by
        // writeParcelable is read back as null.
        pkVideo = in.readParcelable(PkVideoBean.class.getClassLoader());
        vipShopId = in.readInt();
    }

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>()
    {
        @Override
        public ConfigBean createFromParcel(Parcel in)
        {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size)
        {
            return new ConfigBean[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedArray(gifts, flags);
        dest.writeString(notice);
        dest.writeInt(giftShopId);
        dest.writeInt(payCoin);
        dest.writeInt(chargeShopId);
        dest.writeParcelable(pkVideo, flags);
        dest.writeInt(vipShopId);
    }
}
