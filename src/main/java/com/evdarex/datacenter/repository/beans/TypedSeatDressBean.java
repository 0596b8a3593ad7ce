/*
 * Holds one DressBean with an int type and a long endTime, and makes them Parcelable in the order
 * type, dress, endTime. The private Parcel constructor, reached through CREATOR, must read the
 * fields in that same order.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class TypedSeatDressBean implements Parcelable {
    private int type;
    private ConfigBean.DressBean dress;
    private  long endTime;

    public TypedSeatDressBean() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    private TypedSeatDressBean(Parcel in) {
        type = in.readInt();
        // readParcelable uses the class name stored by writeParcelable and DressBean's class
        // loader to find its creator, so a null dress round-trips as null.
        dress = in.readParcelable(ConfigBean.DressBean.class.getClassLoader());
        // endTime is written with writeLong, so it must be read back with readLong to keep the
        // Parcel position aligned.
        endTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(dress, flags);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TypedSeatDressBean> CREATOR = new Creator<TypedSeatDressBean>() {
        @Override
        public TypedSeatDressBean createFromParcel(Parcel in) {
            return new TypedSeatDressBean(in);
        }

        @Override
        public TypedSeatDressBean[] newArray(int size) {
            return new TypedSeatDressBean[size];
        }
    };
}
