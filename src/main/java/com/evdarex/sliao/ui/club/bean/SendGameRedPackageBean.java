/*
 * Bundles the parameters for sending a game red package: game and group type, group id, punishment
 * count and type, task text, total amount and packet count. It is Parcelable, and its Parcel
 * constructor reads the fields back in the same order writeToParcel writes them, which here
 * matches declaration order.
 */
package com.evdarex.sliao.ui.club.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SendGameRedPackageBean implements Parcelable {

    private int gameType;
    private int groupType;
    private long groupId;
    private int punishNum;//惩罚数
    private int taskType;//惩罚类型
    private String taskContent;
    private long giftNum;//总金额
    private int packetNum;//总个数

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getPunishNum() {
        return punishNum;
    }

    public void setPunishNum(int punishNum) {
        this.punishNum = punishNum;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public long getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(long giftNum) {
        this.giftNum = giftNum;
    }

    public int getPacketNum() {
        return packetNum;
    }

    public void setPacketNum(int packetNum) {
        this.packetNum = packetNum;
    }

    public SendGameRedPackageBean() {
    }

    /**
     * Any added field must be read here at the same position it is written in writeToParcel, or
     * later fields would be read from the wrong bytes. groupId and giftNum are longs and must stay
     * readLong.
     */
    protected SendGameRedPackageBean(Parcel in) {
        gameType = in.readInt();
        groupType = in.readInt();
        groupId = in.readLong();
        punishNum = in.readInt();
        taskType = in.readInt();
        // readString returns null when a null taskContent was written, so the value survives a
        // round trip unchanged.
        taskContent = in.readString();
        giftNum = in.readLong();
        packetNum = in.readInt();
    }



    /**
     * Required static factory that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SendGameRedPackageBean> CREATOR = new Creator<SendGameRedPackageBean>() {
        @Override
        public SendGameRedPackageBean createFromParcel(Parcel in) {
            return new SendGameRedPackageBean(in);
        }

        @Override
        public SendGameRedPackageBean[] newArray(int size) {
            return new SendGameRedPackageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameType);
        dest.writeInt(groupType);
        dest.writeLong(groupId);
        dest.writeInt(punishNum);
        dest.writeInt(taskType);
        dest.writeString(taskContent);
        dest.writeLong(giftNum);
        dest.writeInt(packetNum);
    }
}
