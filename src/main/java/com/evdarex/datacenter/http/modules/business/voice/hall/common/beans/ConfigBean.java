/*
 * Carries the hall configuration that Api.config maps its response into. It holds a gift
 * catalogue, many shop ids, chat room and notice settings, and a dress catalogue. Two lookup
 * methods scan the gift and dress arrays linearly for a matching id and return null when none
 * matches. The nested DressBean, GiftBean and AnimationBean implement Parcelable. Each writes its
 * fields in a fixed order that its private Parcel constructor reads back in the same order, and
 * each defines equals and hashCode over all of its fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class ConfigBean {
    /**
     * The array must be non-null before getGiftById is called, because the loop dereferences it
     * directly. An empty array simply makes every lookup return null.
     */
    private GiftBean[] gifts;
    private int giftShopId;
    private int exchangeShopId;
    private int chargeShopId;
    private int avatarFrameShopId;
    private int carShopId;
    private int bubbleShopId;
    private int taillightShopId;
    private int publicScreenShopId;
    private int luckyGiftMinLottery;
    private int eggShopId;
    private int luckyGiftShopId;
    private int permanentGiftShopId;
    private int interestingGiftShopId;
    private String worldChatRoom;
    private String notice;
    private int noticeQueueSize;
    /**
     * The same precondition applies for getDressById: the array must be set before lookup, and an
     * empty array makes every lookup return null.
     */
    private DressBean[] dresses;
    private long packetGiftId;

    public void setGifts(GiftBean[] gifts) {
        this.gifts = gifts;
    }

    public GiftBean[] getGifts() {
        return gifts;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setGiftShopId(int giftShopId) {
        this.giftShopId = giftShopId;
    }

    public int getGiftShopId() {
        return giftShopId;
    }

    public void setExchangeShopId(int exchangeShopId) {
        this.exchangeShopId = exchangeShopId;
    }

    public int getExchangeShopId() {
        return exchangeShopId;
    }

    public void setChargeShopId(int chargeShopId) {
        this.chargeShopId = chargeShopId;
    }

    public int getChargeShopId() {
        return chargeShopId;
    }

    public void setWorldChatRoom(String worldChatRoom) {
        this.worldChatRoom = worldChatRoom;
    }

    public String getWorldChatRoom() {
        return worldChatRoom;
    }

    public void setEggShopId(int eggShopId) {
        this.eggShopId = eggShopId;
    }

    public int getEggShopId() {
        return eggShopId;
    }

    public void setPacketGiftId(long packetGiftId) {
        this.packetGiftId = packetGiftId;
    }

    public long getPacketGiftId() {
        return packetGiftId;
    }

    public void setLuckyGiftShopId(int luckyGiftShopId) {
        this.luckyGiftShopId = luckyGiftShopId;
    }

    public int getLuckyGiftShopId() {
        return luckyGiftShopId;
    }

    public void setDresses(DressBean[] dresses) {
        this.dresses = dresses;
    }

    public DressBean[] getDresses() {
        return dresses;
    }

    public void setAvatarFrameShopId(int avatarFrameShopId) {
        this.avatarFrameShopId = avatarFrameShopId;
    }

    public int getAvatarFrameShopId() {
        return avatarFrameShopId;
    }

    public void setCarShopId(int carShopId) {
        this.carShopId = carShopId;
    }

    public int getCarShopId() {
        return carShopId;
    }

    public void setBubbleShopId(int bubbleShopId) {
        this.bubbleShopId = bubbleShopId;
    }

    public int getBubbleShopId() {
        return bubbleShopId;
    }

    public void setTaillightShopId(int taillightShopId) {
        this.taillightShopId = taillightShopId;
    }

    public int getTaillightShopId() {
        return taillightShopId;
    }

    public void setPublicScreenShopId(int publicScreenShopId) {
        this.publicScreenShopId = publicScreenShopId;
    }

    public int getPublicScreenShopId() {
        return publicScreenShopId;
    }

    public void setLuckyGiftMinLottery(int luckyGiftMinLottery) {
        this.luckyGiftMinLottery = luckyGiftMinLottery;
    }

    public int getLuckyGiftMinLottery() {
        return luckyGiftMinLottery;
    }

    public void setNoticeQueueSize(int noticeQueueSize) {
        this.noticeQueueSize = noticeQueueSize;
    }

    public int getNoticeQueueSize() {
        return noticeQueueSize;
    }

    public void setPermanentGiftShopId(int permanentGiftShopId) {
        this.permanentGiftShopId = permanentGiftShopId;
    }

    public int getPermanentGiftShopId() {
        return permanentGiftShopId;
    }

    public void setInterestingGiftShopId(int interestingGiftShopId) {
        this.interestingGiftShopId = interestingGiftShopId;
    }

    public int getInterestingGiftShopId() {
        return interestingGiftShopId;
    }

    @Nullable
    public GiftBean getGiftById(long giftId) {
        // The scan runs in array order, so when ids are duplicated the first match wins. With gift
        // ids [4, 9, 9], getGiftById(9) returns the element at index 1, and getGiftById(5) returns
        // null. Every element must be non-null, since getGiftId is called on each one.
        for (GiftBean giftBean : gifts) {
            if (giftBean.getGiftId() == giftId) {
                return giftBean;
            }
        }
        return null;
    }

    @Nullable
    public DressBean getDressById(long itemId) {
        // This matches on itemId with the same first-match rule as getGiftById. For example, with
        // item ids [2, 2], the element at index 0 is returned.
        for (DressBean bean : dresses) {
            if (bean.getItemId() == itemId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * This is a dress entry that can be passed through a Parcel; for example, it can be placed in
     * an Intent extra.
     */
    public static class DressBean implements Parcelable {
        private long itemId;
        private String name;
        private String icon;
        @Nullable
        private String resource;
        @Nullable
        private String effect;

        /**
         * The public no-argument constructor sits alongside the private Parcel constructor, so an
         * empty bean can still be built and then filled through setters.
         */
        public DressBean() {
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getItemId() {
            return itemId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public void setResource(@Nullable String resource) {
            this.resource = resource;
        }

        @Nullable
        public String getResource() {
            return resource;
        }

        public void setEffect(@Nullable String effect) {
            this.effect = effect;
        }

        @Nullable
        public String getEffect() {
            return effect;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // getClass() is compared exactly, so an instance of a subclass is never equal to a
            // plain DressBean.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DressBean dressBean = (DressBean) o;
            // Objects.equals treats two null values as equal, so two beans that both lack resource
            // and effect still match on those fields.
            return itemId == dressBean.itemId &&
                    Objects.equals(name, dressBean.name) &&
                    Objects.equals(icon, dressBean.icon) &&
                    Objects.equals(resource, dressBean.resource) &&
                    Objects.equals(effect, dressBean.effect);
        }

        @Override
        public int hashCode() {
            // This hashes the same five fields that equals compares, which keeps equal beans in
            // the same hash bucket.
            return Objects.hash(itemId, name, icon, resource, effect);
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that no file descriptors are written into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is itemId, name, icon, resource, effect, and the Parcel constructor
            // reads in exactly this order. Swapping any two writes without swapping the matching
            // reads would misassign strings, or read a string where a long was written.
            dest.writeLong(this.itemId);
            dest.writeString(this.name);
            dest.writeString(this.icon);
            // writeString accepts null, so a missing resource or effect comes back as null after
            // the round trip.
            dest.writeString(this.resource);
            dest.writeString(this.effect);
        }

        private DressBean(Parcel parcel) {
            this.itemId = parcel.readLong();
            this.name = parcel.readString();
            this.icon = parcel.readString();
            this.resource = parcel.readString();
            this.effect = parcel.readString();
        }

        /**
         * The framework finds this field through the exact public static name CREATOR when it
         * rebuilds a DressBean from a Parcel.
         */
        public static final Creator<DressBean> CREATOR = new Creator<DressBean>() {
            @Override
            public DressBean createFromParcel(Parcel source) {
                return new DressBean(source);
            }

            @Override
            public DressBean[] newArray(int size) {
                // newArray returns an array of the requested size with every slot null; the
                // framework fills it afterwards.
                return new DressBean[size];
            }
        };
    }

    public static class GiftBean implements Parcelable {
        /**
         * These four values, 0 to 3, are the allowed set for GiftType.
         */
        public static final int GIFT_TYPE_NORMAL = 0;
        public static final int GIFT_TYPE_LUCKY = 1;
        public static final int GIFT_TYPE_PACKAGE = 2;
        public static final int GIFT_TYPE_DRESS = 3;

        @IntDef(value = {
                GIFT_TYPE_NORMAL,
                GIFT_TYPE_LUCKY,
                GIFT_TYPE_PACKAGE,
                GIFT_TYPE_DRESS
        })
        @Retention(RetentionPolicy.SOURCE)
        @Documented
        public @interface GiftType {
        }

        /**
         * These three values, 0 to 2, are the allowed set for GiftAnimationType.
         */
        public static final int GIFT_ANIMATION_TYPE_NONE = 0;
        public static final int GIFT_ANIMATION_TYPE_BOX = 1;
        public static final int GIFT_ANIMATION_TYPE_FACE_MASK = 2;

        @IntDef(value = {
                GIFT_ANIMATION_TYPE_NONE,
                GIFT_ANIMATION_TYPE_BOX,
                GIFT_ANIMATION_TYPE_FACE_MASK,
        })
        @Retention(RetentionPolicy.SOURCE)
        @Documented
        public @interface GiftAnimationType {
        }

        private long giftId;
        private String name;
        private String icon;
        private String effect;
        private int pondLevel;
        private long income;
        @Nullable
        private String desc;
        /**
         * Under SOURCE retention, type is just an int at run time, and it is parcelled as a plain
         * int.
         */
        @GiftType
        private int type;
        @GiftAnimationType
        private int animationType;
        @Nullable
        private AnimationBean animation;

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public String getEffect() {
            return effect;
        }

        public void setPondLevel(int pondLevel) {
            this.pondLevel = pondLevel;
        }

        public int getPondLevel() {
            return pondLevel;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public long getIncome() {
            return income;
        }

        public void setType(@GiftType int type) {
            this.type = type;
        }

        @GiftType
        public int getType() {
            return type;
        }

        public void setDesc(@Nullable String desc) {
            this.desc = desc;
        }

        @Nullable
        public String getDesc() {
            return desc;
        }

        /**
         * The setter stores whatever int it receives, with no check against the animation type
         * constants.
         */
        public void setAnimationType(int animationType) {
            this.animationType = animationType;
        }

        public int getAnimationType() {
            return animationType;
        }

        public void setAnimation(@Nullable AnimationBean animation) {
            this.animation = animation;
        }

        @Nullable
        public AnimationBean getAnimation() {
            return animation;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            GiftBean giftBean = (GiftBean) o;
            // The primitive fields are compared first, then the reference fields through
            // Objects.equals. The animation field is therefore compared by AnimationBean.equals,
            // so two gifts holding distinct AnimationBean objects with the same effect string are
            // equal.
            return giftId == giftBean.giftId &&
                    pondLevel == giftBean.pondLevel &&
                    income == giftBean.income &&
                    type == giftBean.type &&
                    animationType == giftBean.animationType &&
                    Objects.equals(name, giftBean.name) &&
                    Objects.equals(icon, giftBean.icon) &&
                    Objects.equals(effect, giftBean.effect) &&
                    Objects.equals(desc, giftBean.desc) &&
                    Objects.equals(animation, giftBean.animation);
        }

        @Override
        public int hashCode() {
            // This covers the same ten fields as equals. The animation field contributes its own
            // hashCode, which depends only on effect.
            return Objects.hash(giftId, name, icon, effect, pondLevel, income, type, desc, animationType, animation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Ten values are written in a fixed order: long, three strings, int, long, int,
            // string, int, parcelable. The Parcel constructor must read the same types in the same
            // sequence.
            dest.writeLong(this.giftId);
            dest.writeString(this.name);
            dest.writeString(this.icon);
            dest.writeString(this.effect);
            dest.writeInt(this.pondLevel);
            dest.writeLong(this.income);
            dest.writeInt(this.type);
            dest.writeString(this.desc);
            dest.writeInt(this.animationType);
            // writeParcelable also accepts a null animation, which reads back as null.
            dest.writeParcelable(this.animation, flags);
        }

        private GiftBean(Parcel in) {
            this.giftId = in.readLong();
            this.name = in.readString();
            this.icon = in.readString();
            this.effect = in.readString();
            this.pondLevel = in.readInt();
            this.income = in.readLong();
            this.type = in.readInt();
            this.desc = in.readString();
            this.animationType = in.readInt();
            // AnimationBean's class loader is passed so readParcelable can resolve the class
            // recorded in the Parcel and locate its CREATOR.
            this.animation = in.readParcelable(AnimationBean.class.getClassLoader());
        }

        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel source) {
                return new GiftBean(source);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };

        /**
         * This animation record holds a single effect string, and it round-trips through a Parcel
         * with one writeString and one readString.
         */
        public static class AnimationBean implements Parcelable {
            private String effect;

            public AnimationBean() {
            }

            public void setEffect(String effect) {
                this.effect = effect;
            }

            public String getEffect() {
                return effect;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                AnimationBean that = (AnimationBean) o;
                // Equality rests only on effect, with null equal to null.
                return Objects.equals(effect, that.effect);
            }

            @Override
            public int hashCode() {
                return Objects.hash(effect);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.effect);
            }

            private AnimationBean(Parcel in) {
                this.effect = in.readString();
            }

            public static final Creator<AnimationBean> CREATOR = new Creator<AnimationBean>() {
                @Override
                public AnimationBean createFromParcel(Parcel source) {
                    return new AnimationBean(source);
                }

                @Override
                public AnimationBean[] newArray(int size) {
                    return new AnimationBean[size];
                }
            };
        }
    }
}
