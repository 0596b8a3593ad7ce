/*
 * Pairs a user id with a list of DressInfoBean entries, each an int type plus one DressBean. Only
 * the nested DressInfoBean is Parcelable; the outer holder is not, so it cannot itself go into a
 * Parcel. Its entries can, and each is written as type then dress.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class UserDressInfoBean {
    private long userId;
    private List<DressInfoBean> dressInfos;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setDressInfos(List<DressInfoBean> dressInfos) {
        this.dressInfos = dressInfos;
    }

    public List<DressInfoBean> getDressInfos() {
        return dressInfos;
    }

    public static class DressInfoBean implements Parcelable {
        private int type;
        private ConfigBean.DressBean dress;

        public DressInfoBean() {
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setDress(ConfigBean.DressBean dress) {
            this.dress = dress;
        }

        public ConfigBean.DressBean getDress() {
            return dress;
        }

        /**
         * Reads type and then dress, matching writeToParcel. readParcelable uses the class name
         * written by writeParcelable and returns null for a null dress.
         */
        private DressInfoBean(Parcel in) {
            type = in.readInt();
            dress = in.readParcelable(ConfigBean.DressBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeParcelable(dress, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this public static CREATOR by reflection when readParcelable or a typed
         * list read rebuilds a DressInfoBean.
         */
        public static final Creator<DressInfoBean> CREATOR = new Creator<DressInfoBean>() {
            @Override
            public DressInfoBean createFromParcel(Parcel in) {
                return new DressInfoBean(in);
            }

            @Override
            public DressInfoBean[] newArray(int size) {
                return new DressInfoBean[size];
            }
        };
    }
}
