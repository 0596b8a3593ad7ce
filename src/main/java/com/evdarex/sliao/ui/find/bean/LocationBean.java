/*
 * Carries one picked place between screens as a Parcelable: coordinates, city, address and place
 * name. writeToParcel and the Parcel constructor together form its only serialized form, so both
 * must list the fields in the same order and with the same types. The platform finds CREATOR to
 * rebuild the object from a Bundle or Intent.
 */
package com.evdarex.sliao.ui.find.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A place picked on the address search screen and handed back to the party or post being
 * written. A pick of the current city carries only the coordinates and the city.
 */
public class LocationBean implements Parcelable {
    private double latitude;
    private double longitude;
    private String city;
    private String address;
    private String name;

    /**
     * Empty constructor for building a pick field by field through the setters; unset coordinates
     * stay 0.0 and unset strings stay null.
     */
    public LocationBean() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected LocationBean(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        city = in.readString();
        address = in.readString();
        name = in.readString();
    }

    /**
     * Parcelable requires this field under exactly this name; the platform uses it to rebuild
     * instances and arrays.
     */
    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position; otherwise every later field is read shifted.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeString(name);
    }
}
