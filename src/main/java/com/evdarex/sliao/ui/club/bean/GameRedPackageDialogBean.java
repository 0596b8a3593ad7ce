/*
 * Carries the data for a red-package dialog: bean counts obtained and remaining, the sender, a
 * description, timeout and group flags, package and punishment counts, and a state taken from
 * three constants. It implements Parcelable so it can travel in a Bundle or Intent. writeToParcel
 * and the Parcel constructor form a pair that must handle fields in exactly the same order.
 */
package com.evdarex.sliao.ui.club.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GameRedPackageDialogBean implements Parcelable {

    /**
     * Source-retained IntDef listing the allowed values of state; lint checks values only where
     * this annotation is applied, and state and setState are declared as plain int.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DiALOG_STATE_CAN_OPEN, DiALOG_STATE_OUT_TIME, DiALOG_STATE_FINISH})
    public @interface DialogState {
    }

    public static final int DiALOG_STATE_CAN_OPEN = 0;//可以点击拆开
    public static final int DiALOG_STATE_OUT_TIME = 1;//已经过期
    public static final int DiALOG_STATE_FINISH = 2;//已经领取完


    private long id;

    private long obtainNum;//领取的豆子

    private long remain;//剩余豆子

    private TUser sender;//发送人

    private String desc;//描述

    private boolean isTimeOut;//是否过期

    private int num;//红包数

    private int myNum;//我领取的

    private int punishNum;//惩罚数

    private boolean isGroup;//是否是群聊

    private int state;//红包状态。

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

    public int getPunishNum() {
        return punishNum;
    }

    public void setPunishNum(int punishNum) {
        this.punishNum = punishNum;
    }

    /**
     * No-arg constructor for building an instance through setters; all fields start at zero, false
     * or null.
     */
    public GameRedPackageDialogBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, which differs from declaration
     * order because punishNum comes last. Reordering only one side would shift every later value
     * into the wrong field.
     */
    protected GameRedPackageDialogBean(Parcel in) {
        id = in.readLong();
        obtainNum = in.readLong();
        remain = in.readLong();
        // TUser's class loader is passed so the sender can be rebuilt; a null sender written by
        // writeParcelable reads back as null.
        sender = in.readParcelable(TUser.class.getClassLoader());
        desc = in.readString();
        // Booleans travel as one byte, 1 or 0, and any non-zero byte reads as true.
        isTimeOut = in.readByte() != 0;
        num = in.readInt();
        myNum = in.readInt();
        isGroup = in.readByte() != 0;
        state = in.readInt();
        punishNum = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; it must stay
     * public and keep this name.
     */
    public static final Creator<GameRedPackageDialogBean> CREATOR = new Creator<GameRedPackageDialogBean>() {
        @Override
        public GameRedPackageDialogBean createFromParcel(Parcel in) {
            return new GameRedPackageDialogBean(in);
        }

        @Override
        public GameRedPackageDialogBean[] newArray(int size) {
            return new GameRedPackageDialogBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(obtainNum);
        dest.writeLong(remain);
        dest.writeParcelable(sender, flags);
        dest.writeString(desc);
        dest.writeByte((byte) (isTimeOut ? 1 : 0));
        dest.writeInt(num);
        dest.writeInt(myNum);
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeInt(state);
        dest.writeInt(punishNum);
    }
}
