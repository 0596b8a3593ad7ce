/*
 * Holds the data for a red-packet dialog and moves it between components as a Parcelable. Its
 * fields are ids and counts, the sender, a description, timeout and group flags, and a state
 * restricted to the DialogState constants. writeToParcel and the Parcel constructor must handle
 * the fields in exactly the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.evdarex.sliao.ui.redpackage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RedPackageDialogBean implements Parcelable {


    //领取链接状态 0:可以领取 1:已过期 2:红包已经领取完
    public static final int DiALOG_STATE_CAN_OPEN = 0;
    public static final int DiALOG_STATE_OUT_TIME = 1;
    public static final int DiALOG_STATE_FINISH = 2;

    /**
     * With SOURCE retention, this annotation only lets lint check marked uses. At runtime any int
     * can be stored.
     */
    @IntDef(value = {
            DiALOG_STATE_CAN_OPEN,
            DiALOG_STATE_OUT_TIME,
            DiALOG_STATE_FINISH
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogState {

    }

    private long id;
    private long obtainNum;
    private long remain;
    private TUser sender;
    private String desc;
    private boolean isTimeOut;
    private int num;
    private int myNum;
    private boolean isGroup;
    @DialogState
    private int state;

    /**
     * Leaves every field at its default (0, false or null), so state starts at
     * DiALOG_STATE_CAN_OPEN.
     */
    public RedPackageDialogBean() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public long getObtainNum() {
        return obtainNum;
    }

    public void setObtainNum(long obtainNum) {
        this.obtainNum = obtainNum;
    }

    public long getRemain() {
        return remain;
    }

    public void setRemain(long remain) {
        this.remain = remain;
    }

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public void setTimeOut(boolean timeOut) {
        isTimeOut = timeOut;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getMyNum() {
        return myNum;
    }

    public void setMyNum(int myNum) {
        this.myNum = myNum;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field,
        // or the values will be misread.
        dest.writeLong(this.id);
        dest.writeLong(this.obtainNum);
        dest.writeLong(this.remain);
        // writeParcelable also accepts a null sender, and readParcelable then returns null.
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.desc);
        // Parcel has no boolean writer, so the flag is stored as 1 or 0 and read back as != 0.
        dest.writeByte(this.isTimeOut ? (byte) 1 : (byte) 0);
        dest.writeInt(this.num);
        dest.writeInt(this.myNum);
        dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.state);
    }

    protected RedPackageDialogBean(Parcel in) {
        this.id = in.readLong();
        this.obtainNum = in.readLong();
        this.remain = in.readLong();
        // The TUser class loader is needed so the parcel can instantiate the sender's class.
        this.sender = in.readParcelable(TUser.class.getClassLoader());
        this.desc = in.readString();
        this.isTimeOut = in.readByte() != 0;
        this.num = in.readInt();
        this.myNum = in.readInt();
        this.isGroup = in.readByte() != 0;
        this.state = in.readInt();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<RedPackageDialogBean> CREATOR = new Creator<RedPackageDialogBean>() {
        @Override
        public RedPackageDialogBean createFromParcel(Parcel source) {
            return new RedPackageDialogBean(source);
        }

        @Override
        public RedPackageDialogBean[] newArray(int size) {
            return new RedPackageDialogBean[size];
        }
    };
}
