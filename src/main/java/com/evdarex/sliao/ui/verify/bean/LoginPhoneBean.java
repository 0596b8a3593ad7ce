/*
 * Holds a verification code and a phone number and lets them travel through a Parcel, for example
 * inside an Intent or a Bundle, with CREATOR rebuilding the object from the stream.
 */
package com.evdarex.sliao.ui.verify.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginPhoneBean implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances, and newArray serves typed
     * array unparceling.
     */
    public static final Creator<LoginPhoneBean> CREATOR = new Creator<LoginPhoneBean>() {
        @Override
        public LoginPhoneBean createFromParcel(Parcel in) {
            return new LoginPhoneBean(in);
        }

        @Override
        public LoginPhoneBean[] newArray(int size) {
            return new LoginPhoneBean[size];
        }
    };
    private String code;
    private String phoneNumber;

    public LoginPhoneBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, code first and then phone
     * number; swapping either side would put each value into the other field.
     */
    protected LoginPhoneBean(Parcel in) {
        code = in.readString();
        phoneNumber = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(phoneNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
