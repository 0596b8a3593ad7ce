/*
 * Carries the gift choice and receiver to SendGiftActivity as a Parcelable: the gift id, icon,
 * giftPrivce, receiver id and name, and the type that selects the mode. The Parcel constructor and
 * writeToParcel must keep the same field order, and CREATOR rebuilds the object through that
 * constructor.
 */
package com.evdarex.sliao.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What SendGiftActivity needs: the chosen gift, its unit price, the receiver, and the mode
 * (type 0 = friend request with a gift, 1 = plain gift).
 */
public class SendGiftBean implements Parcelable {
    private long giftId;
    private String icon;
    private double giftPrivce;
    private long userId;
    private String userName;
    private int type;

    public SendGiftBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, string, double, long, string, int.
     * Adding or moving a field means changing both methods together, or every later field reads
     * the wrong bytes.
     */
    protected SendGiftBean(Parcel in) {
        giftId = in.readLong();
        icon = in.readString();
        giftPrivce = in.readDouble();
        userId = in.readLong();
        userName = in.readString();
        type = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild beans and arrays from a Parcel, so its name and
     * type cannot change.
     */
    public static final Creator<SendGiftBean> CREATOR = new Creator<SendGiftBean>() {
        @Override
        public SendGiftBean createFromParcel(Parcel in) {
            return new SendGiftBean(in);
        }

        @Override
        public SendGiftBean[] newArray(int size) {
            return new SendGiftBean[size];
        }
    };

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getGiftPrivce() {
        return giftPrivce;
    }

    public void setGiftPrivce(double giftPrivce) {
        this.giftPrivce = giftPrivce;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(giftId);
        dest.writeString(icon);
        dest.writeDouble(giftPrivce);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeInt(type);
    }
}
