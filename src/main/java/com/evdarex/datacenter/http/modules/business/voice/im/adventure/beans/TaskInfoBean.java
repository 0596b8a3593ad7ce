/*
 * Carries one int, punishNum, that can be set from a response and passed between Android
 * components as a Parcelable; the private Parcel constructor reads back the single int that
 * writeToParcel writes.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfoBean implements Parcelable {
    private int punishNum;

    public TaskInfoBean(){}

    public void setPunishNum(int punishNum) {
        this.punishNum = punishNum;
    }

    public int getPunishNum() {
        return punishNum;
    }

    /**
     * Must read fields in the same order and types that writeToParcel writes them; adding a field
     * means changing both places together.
     */
    private TaskInfoBean(Parcel in){
        punishNum=in.readInt();
    }

    public static final Creator<TaskInfoBean> CREATOR = new Creator<TaskInfoBean>() {
        public TaskInfoBean createFromParcel(Parcel in) {
            return new TaskInfoBean(in);
        }

        public TaskInfoBean[] newArray(int size) {
            return new TaskInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(punishNum);
    }
}
