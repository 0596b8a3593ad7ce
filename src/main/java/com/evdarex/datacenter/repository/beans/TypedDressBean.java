/*
 * Groups a list of DressBean under one int type and makes the pair Parcelable, writing the type
 * and then the list.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class TypedDressBean implements Parcelable {
    private int type;
    private List<ConfigBean.DressBean> dresses;

    public TypedDressBean() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDresses(List<ConfigBean.DressBean> dresses) {
        this.dresses = dresses;
    }

    public List<ConfigBean.DressBean> getDresses() {
        return dresses;
    }

    private TypedDressBean(Parcel in) {
        type = in.readInt();
        // createTypedArrayList pairs with writeTypedList: a null list is written as -1 and read
        // back as null, and each element is rebuilt through DressBean.CREATOR without a per-item
        // class name.
        dresses = in.createTypedArrayList(ConfigBean.DressBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes first because the Parcel constructor reads it first.
        dest.writeInt(type);
        dest.writeTypedList(dresses);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TypedDressBean> CREATOR = new Creator<TypedDressBean>() {
        @Override
        public TypedDressBean createFromParcel(Parcel in) {
            return new TypedDressBean(in);
        }

        @Override
        public TypedDressBean[] newArray(int size) {
            return new TypedDressBean[size];
        }
    };
}
