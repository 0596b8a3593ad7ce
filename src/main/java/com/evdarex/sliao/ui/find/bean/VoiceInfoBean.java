package com.evdarex.sliao.ui.find.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * The voice part of a post draft. Nothing fills it yet, so it carries no fields; DynamicDataBean
 * only writes and reads it.
 */
public class VoiceInfoBean implements Parcelable {

    public VoiceInfoBean() {
    }

    protected VoiceInfoBean(Parcel in) {
    }

    public static final Creator<VoiceInfoBean> CREATOR = new Creator<VoiceInfoBean>() {
        @Override
        public VoiceInfoBean createFromParcel(Parcel in) {
            return new VoiceInfoBean(in);
        }

        @Override
        public VoiceInfoBean[] newArray(int size) {
            return new VoiceInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
    }
}
