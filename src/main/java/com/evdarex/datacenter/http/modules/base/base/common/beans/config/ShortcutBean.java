package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable only so that ConfigBean can write it into its parcel; no field of it is read.
 */
public class ShortcutBean implements Parcelable {
    private ShortcutBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortcutBean> CREATOR = new Creator<ShortcutBean>() {
        @Override
        public ShortcutBean createFromParcel(Parcel in) {
            return new ShortcutBean(in);
        }

        @Override
        public ShortcutBean[] newArray(int size) {
            return new ShortcutBean[size];
        }
    };
}
