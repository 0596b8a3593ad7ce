/*
 * Parcelable holder for an id, the sending user and an amount num, passed to ObtainFireWorksDialog
 * and ObtainRedPackageDialog through Fragment arguments. Fields are written as long, parcelable
 * and then int, and are read back in that exact order. Adding a field means editing writeToParcel
 * and the Parcel constructor at the same position.
 */
package com.evdarex.sliao.ui.worldchat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class ObtainFireWorksDialogBean implements Parcelable {


    private long id;
    private TUser sender;
    /**
     * Raw amount. Both obtain dialogs divide it by AppUtil.getCoinDisplayRatio() and show the
     * result with two decimals.
     */
    private int num;


    public ObtainFireWorksDialogBean() {
    }

    protected ObtainFireWorksDialogBean(Parcel in) {
        id = in.readLong();
        sender = in.readParcelable(TUser.class.getClassLoader());
        num = in.readInt();
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    public static final Creator<ObtainFireWorksDialogBean> CREATOR = new Creator<ObtainFireWorksDialogBean>() {
        @Override
        public ObtainFireWorksDialogBean createFromParcel(Parcel in) {
            return new ObtainFireWorksDialogBean(in);
        }

        @Override
        public ObtainFireWorksDialogBean[] newArray(int size) {
            return new ObtainFireWorksDialogBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(sender, flags);
        dest.writeInt(num);
    }

}
