/*
 * Parcelable holder for a party's base info, passed between screens in a Bundle or Intent. The
 * fields are plain values with getters and setters. The Parcel constructor reads them back in
 * exactly the order writeToParcel writes them, and that order is the bean's whole wire format.
 */
package com.evdarex.sliao.ui.find.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the party application screen shows of a party: name, places, start time, whether the
 * host offers hotel and flight, and the place with its coordinates.
 */
public class PartyBaseInfoBean implements Parcelable {
    private long id;
    private String name;
    /**
     * Number of places the party offers.
     */
    private int userNum;
    private String address;
    private String city;
    private String addressName;
    private double latitude;
    private double longitude;
    /**
     * One flag covers both the hotel and the flight.
     */
    private boolean offerHotelAir;
    /**
     * Start time as a long; its unit is whatever the code that sets it uses.
     */
    private long startTime;

    public PartyBaseInfoBean() {
    }

    /**
     * Order read: id, name, userNum, address, city, addressName, latitude, longitude, the
     * hotel-and-flight byte, startTime; it must match writeToParcel field for field.
     */
    protected PartyBaseInfoBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        userNum = in.readInt();
        address = in.readString();
        city = in.readString();
        addressName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // The flag is read back from a byte, so any non-zero byte becomes true.
        offerHotelAir = in.readByte() != 0;
        startTime = in.readLong();
    }

    public static final Creator<PartyBaseInfoBean> CREATOR = new Creator<PartyBaseInfoBean>() {
        @Override
        public PartyBaseInfoBean createFromParcel(Parcel in) {
            return new PartyBaseInfoBean(in);
        }

        @Override
        public PartyBaseInfoBean[] newArray(int size) {
            return new PartyBaseInfoBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isOfferHotelAir() {
        return offerHotelAir;
    }

    public void setOfferHotelAir(boolean offerHotelAir) {
        this.offerHotelAir = offerHotelAir;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing the order or type of any write here needs the same change in the Parcel
        // constructor, or every later field is read from the wrong bytes.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(userNum);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(addressName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Written as 1 or 0 to match the byte read in the Parcel constructor.
        dest.writeByte((byte) (offerHotelAir ? 1 : 0));
        dest.writeLong(startTime);
    }
}
