/*
 * Holds one packet's details and flattens them into an Android Parcel so the object can travel
 * between components. The details are its sender, a description, an expiry flag, a gift, a count
 * and a per-viewer summary. The sender, gift and summary are nested Parcelables, so each nested
 * class has its own CREATOR and writeToParcel pair. Each private Parcel constructor is called from
 * its class's CREATOR and must read fields in exactly the order writeToParcel wrote them.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class PacketInfoBean implements Parcelable{

    private TUser sender;
    private String desc;
    /**
     * Stored in the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isExpire;
    private GiftBean gift;
    /**
     * Although declared before my, this count is written and read last in the parcel.
     */
    private int num;
    private MyBean my;
    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setMy(MyBean my) {
        this.my = my;
    }

    public MyBean getMy() {
        return my;
    }

    /**
     * Parcels two ints, num then income; swapping the read order would silently exchange the two
     * values.
     */
    public static class MyBean implements Parcelable {
        private int num;
        private int income;

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public int getIncome() {
            return income;
        }

        /**
         * Mirrors writeToParcel: first int is num, second is income.
         */
        private MyBean(Parcel in) {
            num = in.readInt();
            income = in.readInt();
        }

        /**
         * Parcel.readParcelable looks up this public static CREATOR field by name when the outer
         * bean reads my; without it that read throws.
         */
        public static final Creator<MyBean> CREATOR = new Creator<MyBean>() {
            @Override
            public MyBean createFromParcel(Parcel in) {
                return new MyBean(in);
            }

            @Override
            public MyBean[] newArray(int size) {
                return new MyBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(num);
            dest.writeInt(income);
        }
    }

    /**
     * Parcels a long followed by two ints, in the order id, num, remain.
     */
    public static class GiftBean implements Parcelable {
        private long id;
        private int num;
        private int remain;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getRemain() {
            return remain;
        }

        /**
         * The long must be read first; reading an int here would misalign every later field.
         */
        private GiftBean(Parcel in) {
            id = in.readLong();
            num = in.readInt();
            remain = in.readInt();
        }

        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel in) {
                return new GiftBean(in);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(num);
            dest.writeInt(remain);
        }
    }

    public PacketInfoBean() {
    }

    /**
     * Reads sender, desc, the expiry byte, gift, my and then num, the same sequence writeToParcel
     * uses. Each nested read is given that type's class loader so its CREATOR can be found; a null
     * written for sender, gift or my reads back as null.
     */
    private PacketInfoBean(Parcel in) {
        sender = in.readParcelable(TUser.class.getClassLoader());
        desc = in.readString();
        // Any nonzero byte counts as true, so only 0 restores false.
        isExpire = in.readByte() != 0;
        gift = in.readParcelable(GiftBean.class.getClassLoader());
        my = in.readParcelable(MyBean.class.getClassLoader());
        num = in.readInt();
    }

    public static final Creator<PacketInfoBean> CREATOR = new Creator<PacketInfoBean>() {
        @Override
        public PacketInfoBean createFromParcel(Parcel in) {
            return new PacketInfoBean(in);
        }

        @Override
        public PacketInfoBean[] newArray(int size) {
            return new PacketInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects go first with the same flags; changing this order requires the same
        // change in the Parcel constructor.
        dest.writeParcelable(sender, flags);
        dest.writeString(desc);
        dest.writeByte((byte) (isExpire ? 1 : 0));
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(my, flags);
        dest.writeInt(num);
    }
}
