/*
 * Pairs a gift from ConfigBean with a price so the item can be passed between Android components
 * as a Parcelable; the two fields are written and read in the same order, gift then price.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class GiftShopItemBean implements Parcelable {

    private ConfigBean.GiftBean gift;
    private double price;

    public GiftShopItemBean() {
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The reads must mirror writeToParcel, gift first and then the price as a double; a different
     * order on either side would misread both fields.
     */
    private GiftShopItemBean(Parcel in) {
        gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
        price = in.readDouble();
    }

    public static final Creator<GiftShopItemBean> CREATOR = new Creator<GiftShopItemBean>() {
        @Override
        public GiftShopItemBean createFromParcel(Parcel in) {
            return new GiftShopItemBean(in);
        }

        @Override
        public GiftShopItemBean[] newArray(int size) {
            return new GiftShopItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null gift is written as a null marker and is rebuilt as null.
        dest.writeParcelable(gift, flags);
        dest.writeDouble(price);
    }
}
