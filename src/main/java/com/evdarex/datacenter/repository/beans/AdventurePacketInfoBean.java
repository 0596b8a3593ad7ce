/*
 * Carries one packet's data (sender, text, expiry flag, gift, personal part, task and a count) and
 * lets Android pass it between components as a Parcelable. writeToParcel flattens the fields, and
 * the private Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean.GiftBean;

public class AdventurePacketInfoBean implements Parcelable {

    private TUser sender;
    private String desc;
    private boolean isExpire;
    private GiftBean gift;
    private MyBean my;
    private TaskInfoBean task;
    private int num;

    public AdventurePacketInfoBean() {
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setMy(MyBean my) {
        this.my = my;
    }

    public MyBean getMy() {
        return my;
    }

    public void setTask(TaskInfoBean task) {
        this.task = task;
    }

    public TaskInfoBean getTask() {
        return task;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: sender, desc, isExpire,
     * gift, my, task, num. Changing the order on one side without the other makes every later read
     * pick up the wrong data.
     */
    private AdventurePacketInfoBean(Parcel in) {
        // readParcelable yields null where writeParcelable was given null, so nested objects that
        // were never set come back as null.
        sender = in.readParcelable(TUser.class.getClassLoader());
        desc = in.readString();
        // The flag travels as one byte: true is written as 1 and read back as 1 != 0, which is
        // true; false goes out as 0 and returns as false.
        isExpire = in.readByte() != 0;
        gift = in.readParcelable(GiftBean.class.getClassLoader());
        my = in.readParcelable(MyBean.class.getClassLoader());
        task = in.readParcelable(TaskInfoBean.class.getClassLoader());
        num = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel, and calls newArray when it
     * needs a typed array of these beans.
     */
    public static final Creator<AdventurePacketInfoBean> CREATOR = new Creator<AdventurePacketInfoBean>() {
        @Override
        public AdventurePacketInfoBean createFromParcel(Parcel in) {
            return new AdventurePacketInfoBean(in);
        }

        @Override
        public AdventurePacketInfoBean[] newArray(int size) {
            return new AdventurePacketInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sender, flags);
        dest.writeString(desc);
        dest.writeByte((byte) (isExpire ? 1 : 0));
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(my, flags);
        dest.writeParcelable(task, flags);
        dest.writeInt(num);
    }
}
