/*
 * Holds the club name, party id and party name for a party invitation, and flattens them into a
 * Parcel so the invitation can travel inside fragment arguments. The Parcel constructor and
 * writeToParcel must keep the same field order: string, long, string.
 */
package com.evdarex.sliao.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MainPartyInvitationBean implements Parcelable {

    private String clubeName;
    private long partyId;
    private String partyName;


    public MainPartyInvitationBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on only one
     * side would put the party name into the club name, and the long would be read from string
     * bytes.
     */
    protected MainPartyInvitationBean(Parcel in) {
        clubeName = in.readString();
        partyId = in.readLong();
        partyName = in.readString();
    }

    public String getClubeName() {
        return clubeName;
    }

    public void setClubeName(String clubeName) {
        this.clubeName = clubeName;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Bundle.getParcelable rebuild the bean from the Parcel by calling the Parcel
     * constructor.
     */
    public static final Creator<MainPartyInvitationBean> CREATOR = new Creator<MainPartyInvitationBean>() {
        @Override
        public MainPartyInvitationBean createFromParcel(Parcel in) {
            return new MainPartyInvitationBean(in);
        }

        @Override
        public MainPartyInvitationBean[] newArray(int size) {
            return new MainPartyInvitationBean[size];
        }
    };

    /**
     * Write order club name, party id, party name must mirror the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clubeName);
        dest.writeLong(partyId);
        dest.writeString(partyName);
    }
}
