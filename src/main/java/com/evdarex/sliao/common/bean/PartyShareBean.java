/*
 * Carries the party card fields across Android component boundaries as a Parcelable: writeToParcel
 * writes id, cover, name and userNum, and CREATOR rebuilds the bean through the protected Parcel
 * constructor.
 */
package com.evdarex.sliao.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The party card that is shared to friends or clubs: id, cover, name and number of places.
 */
public class PartyShareBean implements Parcelable {
    private long id;
    private String cover;
    private String name;
    private int userNum;

    public PartyShareBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes (long, string, string, int); a mismatch
     * shifts every later field.
     */
    protected PartyShareBean(Parcel in) {
        id = in.readLong();
        cover = in.readString();
        name = in.readString();
        userNum = in.readInt();
    }

    /**
     * Parcelable needs this public static CREATOR field to unmarshal the bean; newArray only sizes
     * an empty array.
     */
    public static final Creator<PartyShareBean> CREATOR = new Creator<PartyShareBean>() {
        @Override
        public PartyShareBean createFromParcel(Parcel in) {
            return new PartyShareBean(in);
        }

        @Override
        public PartyShareBean[] newArray(int size) {
            return new PartyShareBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    @Override
    public int describeContents() {
        // 0 since no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(cover);
        dest.writeString(name);
        dest.writeInt(userNum);
    }
}
