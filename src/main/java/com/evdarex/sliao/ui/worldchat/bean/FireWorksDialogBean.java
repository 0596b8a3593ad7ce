/*
 * Carries a fireworks dialog's id and sending user through Fragment arguments as a Parcelable. The
 * Parcel constructor reads id and then sender, the same order writeToParcel writes them.
 * Bundle.getParcelable rebuilds instances through CREATOR, so if either order changes, the other
 * must change with it.
 */
package com.evdarex.sliao.ui.worldchat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class FireWorksDialogBean implements Parcelable {

    private long id;
    private TUser sender;


    public FireWorksDialogBean() {
    }

    protected FireWorksDialogBean(Parcel in) {
        id = in.readLong();
        // Reading with TUser's class loader lets the framework find TUser's own CREATOR. A sender
        // written as null reads back as null.
        sender = in.readParcelable(TUser.class.getClassLoader());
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

    public static final Creator<FireWorksDialogBean> CREATOR = new Creator<FireWorksDialogBean>() {
        @Override
        public FireWorksDialogBean createFromParcel(Parcel in) {
            return new FireWorksDialogBean(in);
        }

        @Override
        public FireWorksDialogBean[] newArray(int size) {
            return new FireWorksDialogBean[size];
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
    }

}
