/*
 * Carries a packet's details (sender, description, expiry flag, count, a gift entry and a MyBean
 * from a same-named class in another package) and makes them Parcelable so they can cross Android
 * Parcels. The nested GiftBean pairs a config gift with num and remain and is itself Parcelable,
 * so the outer writer nests it through writeParcelable. Both classes rebuild themselves only
 * through their private Parcel constructors, reached via CREATOR. Each constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class PacketInfoBean implements Parcelable {
    private int num;
    private TUser sender;
    private String desc;
    private boolean isExpire;
    private GiftBean gift;
    /**
     * Typed by the MyBean of the club PacketInfoBean, a different class from this one despite the
     * shared simple name, which is why the type is fully qualified.
     */
    private com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my;

    public PacketInfoBean() {
    }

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

    public void setGift(PacketInfoBean.GiftBean gift) {
        this.gift = gift;
    }

    public PacketInfoBean.GiftBean getGift() {
        return gift;
    }

    public void setMy(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my) {
        this.my = my;
    }

    public com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean getMy() {
        return my;
    }

    public static class GiftBean implements Parcelable {
        private ConfigBean.GiftBean gift;
        private int num;
        private int remain;

        public GiftBean() {
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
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
         * Reads gift, num and remain in the order writeToParcel writes them; a null gift written
         * by writeParcelable comes back as null.
         */
        private GiftBean(android.os.Parcel in) {
            gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
            num = in.readInt();
            remain = in.readInt();
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeParcelable(gift, flags);
            dest.writeInt(num);
            dest.writeInt(remain);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel.readParcelable finds this public static final CREATOR by reflection to rebuild a
         * GiftBean, so its name and modifiers must stay as they are.
         */
        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(android.os.Parcel in) {
                return new GiftBean(in);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };
    }


    /**
     * The read sequence sender, desc, isExpire, gift, my, num mirrors writeToParcel. Any reordering
     * shifts every later field onto the wrong data.
     */
    private PacketInfoBean(android.os.Parcel in) {
        sender = in.readParcelable(TUser.class.getClassLoader());
        desc = in.readString();
        isExpire = in.readByte() != 0;
        // The nested GiftBean's class loader lets readParcelable resolve the class name stored by
        // writeParcelable and reach GiftBean.CREATOR.
        gift = in.readParcelable(GiftBean.class.getClassLoader());
        my = in.readParcelable(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean.class.getClassLoader());
        num = in.readInt();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // writeParcelable stores the class name before the contents, so a null sender, gift or my
        // is written as a null marker and read back as null.
        dest.writeParcelable(sender, flags);
        dest.writeString(desc);
        // The boolean is packed as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isExpire ? 1 : 0));
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(my, flags);
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PacketInfoBean> CREATOR = new Creator<PacketInfoBean>() {
        @Override
        public PacketInfoBean createFromParcel(android.os.Parcel in) {
            return new PacketInfoBean(in);
        }

        @Override
        public PacketInfoBean[] newArray(int size) {
            return new PacketInfoBean[size];
        }
    };
}
