/*
 * Carries the data for a dialog about another user in a master game: that user's name, id, gender
 * and prices, an optional master TUser, whether that master is mine, and one of three dialog
 * states. It is Parcelable so it can travel in bundles. writeToParcel and the Parcel constructor
 * must write and read the fields in exactly the same order.
 */
package com.evdarex.sliao.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MasterGameDialogBean implements Parcelable {

    public static final int MASTER_GAME_STATE_NO = 0;        //没有在玩 没有主人
    public static final int MASTER_GAME_STATE_HAVE = 1;      //我已经有主人
    public static final int MASTER_GAME_STATE_MASTER_ME = 2; //我是主人
    /**
     * Limits int values annotated with DialogState to the three constants above; source retention
     * means only lint checks it.
     */
    @IntDef({
            MASTER_GAME_STATE_NO,
            MASTER_GAME_STATE_HAVE,
            MASTER_GAME_STATE_MASTER_ME
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogState {

    }
    private TUser master;
    private boolean isMyMaster;//是不是我的主人
    private long price;
    private long userId;
    private String userName;
    private long myPrice;        //我现在的总价格
    private int gender;
    /**
     * Expected to hold one of the MASTER_GAME_STATE constants; it shares its name with the
     * annotation type without clashing, since one is a field and the other a type.
     */
    private int DialogState;// 弹框状态

    public MasterGameDialogBean() {
    }

    public int getDialogState() {
        return DialogState;
    }

    public void setDialogState(int dialogState) {
        DialogState = dialogState;
    }

    public TUser getMaster() {
        return master;
    }

    public void setMaster(TUser master) {
        this.master = master;
    }

    public boolean isMyMaster() {
        return isMyMaster;
    }

    public void setMyMaster(boolean myMaster) {
        isMyMaster = myMaster;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * Reads in the order writeToParcel writes: state, master, the flag as a byte, price, userId,
     * myPrice, userName, gender; adding or reordering a field means changing both methods
     * together.
     */
    protected MasterGameDialogBean(Parcel in) {
        DialogState = in.readInt();
        master = in.readParcelable(TUser.class.getClassLoader());
        // The boolean travels as one byte, with nonzero meaning true.
        isMyMaster = in.readByte() != 0;
        price = in.readLong();
        userId = in.readLong();
        myPrice = in.readLong();
        userName = in.readString();
        gender = in.readInt();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the constructor above.
     */
    public static final Creator<MasterGameDialogBean> CREATOR = new Creator<MasterGameDialogBean>() {
        @Override
        public MasterGameDialogBean createFromParcel(Parcel in) {
            return new MasterGameDialogBean(in);
        }

        @Override
        public MasterGameDialogBean[] newArray(int size) {
            return new MasterGameDialogBean[size];
        }
    };

    public long getMyPrice() {
        return myPrice;
    }

    public void setMyPrice(long myPrice) {
        this.myPrice = myPrice;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(DialogState);
        // master may be null; writeParcelable records the null and readParcelable gives back null
        // for it.
        dest.writeParcelable(master, flags);
        dest.writeByte((byte) (isMyMaster ? 1 : 0));
        dest.writeLong(price);
        dest.writeLong(userId);
        dest.writeLong(myPrice);
        dest.writeString(userName);
        dest.writeInt(gender);
    }
}
