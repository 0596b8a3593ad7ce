/*
 * Carries one ranking result for the star dialog and makes it Parcelable: a type code (0
 * popularity star, 1 activity star), the ranked TUser and a score. The nested TUser is written and
 * read as a Parcelable, so TUser must itself be Parcelable.
 */
package com.evdarex.sliao.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class MainRankHotDialogbean implements Parcelable {

    private int type;//0-人气之星，1活跃之星
    private TUser user;
    private long score;

    public MainRankHotDialogbean() {

    }

    protected MainRankHotDialogbean(Parcel in) {
        type = in.readInt();
        // TUser's own class loader is passed so the nested Parcelable class can be found when the
        // Parcel is unpacked.
        user = in.readParcelable(TUser.class.getClassLoader());
        score = in.readLong();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    /**
     * Used by Bundle.getParcelable in the rank dialog to rebuild this bean through the Parcel
     * constructor.
     */
    public static final Creator<MainRankHotDialogbean> CREATOR = new Creator<MainRankHotDialogbean>() {
        @Override
        public MainRankHotDialogbean createFromParcel(Parcel in) {
            return new MainRankHotDialogbean(in);
        }

        @Override
        public MainRankHotDialogbean[] newArray(int size) {
            return new MainRankHotDialogbean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order int, Parcelable, long must match the Parcel constructor; the same flags are passed
        // on to the nested user.
        dest.writeInt(type);
        dest.writeParcelable(user, flags);
        dest.writeLong(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
