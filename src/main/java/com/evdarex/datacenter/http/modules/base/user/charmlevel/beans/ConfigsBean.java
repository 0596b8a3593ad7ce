/*
 * Holds an array of level and experience pairs and moves it across Android Parcels. The outer bean
 * writes the array as a typed array. Each element is written by ExpBean's own writeToParcel and
 * rebuilt through ExpBean.CREATOR. Each read order must match its write order.
 */
package com.evdarex.datacenter.http.modules.base.user.charmlevel.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigsBean implements Parcelable {

    private ExpBean[] exps;

    public void setExps(ExpBean[] exps) {
        this.exps = exps;
    }

    public ExpBean[] getExps() {
        return exps;
    }

    public static class ExpBean implements Parcelable {

        private int level;
        private long exp;

        public ExpBean() {
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setExp(long exp) {
            this.exp = exp;
        }

        public long getExp() {
            return exp;
        }

        private ExpBean(Parcel parcel) {
            level = parcel.readInt();
            // Fields are read in the same order writeToParcel writes them, int then long; swapping
            // either side would misalign every following value.
            exp = parcel.readLong();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(level);
            parcel.writeLong(exp);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ExpBean> CREATOR = new Creator<ExpBean>() {
            @Override
            public ExpBean createFromParcel(Parcel parcel) {
                return new ExpBean(parcel);
            }

            @Override
            public ExpBean[] newArray(int i) {
                return new ExpBean[i];
            }
        };
    }

    private ConfigsBean(Parcel parcel) {
        // createTypedArray reads the length and then builds each element with ExpBean.CREATOR; a
        // null array written by writeTypedArray comes back as null.
        exps = parcel.createTypedArray(ExpBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedArray records the array length, then calls each element's writeToParcel with
        // the same flags.
        parcel.writeTypedArray(exps, i);
    }

    @Override
    public int describeContents() {
        // Zero means neither this bean nor its elements carry file descriptors.
        return 0;
    }

    public ConfigsBean() {
    }

    public static final Creator<ConfigsBean> CREATOR = new Creator<ConfigsBean>() {
        @Override
        public ConfigsBean createFromParcel(Parcel parcel) {
            return new ConfigsBean(parcel);
        }

        @Override
        public ConfigsBean[] newArray(int i) {
            return new ConfigsBean[i];
        }
    };
}
