/*
 * Holds a user's profile as mutable fields and lets it pass between Android components as a
 * Parcelable. Besides plain accessors, it derives display values: a shown name that prefers the
 * remark, a city picked out of the dash-separated region, and an age and constellation computed
 * from the birthday through helper utilities. Equality and hashing cover every field. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.evdarex.datacenter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.blankj.utilcode.util.PathUtils;
import com.evdarex.datacenter.proxy.ConstellationProxy;
import com.evdarex.datacenter.proxy.beans.ConstellationBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.UriUtils;

import java.util.Objects;

public class TUser implements Parcelable {
    /**
     * Placeholder user with only the id known: the nickname is an empty string, gender is 2, the
     * levels are 0, both flags are false, and every nullable field is null.
     */
    public static TUser newInstance(long id) {
        return new TUser(id, "", null, null, 2,
                null, null, null, null, null, null, 0, 0, 0,
                null, false, false);
    }

    private long userId;
    private String nickName;
    private String chatNo;
    private String portrait;
    private int gender;
    private String sign;
    private String region;
    /**
     * Boxed so it can be null. When it is null, getAge and getConstellation both return null.
     */
    private Long birthday;
    private String job;
    /**
     * Nullable. It crosses the parcel through writeValue and readValue, which keep null.
     */
    private Integer star;
    private String remark;
    private int level;
    private int charmLvl;
    private int starLvl;
    /**
     * Nullable. In the parcel, -1 encodes null.
     */
    private Integer vip;
    private boolean isCertified;
    private boolean isRealPerson;



    public TUser() {
    }

    /**
     * Field-by-field copy of another user. The fields are primitives, strings or boxed numbers, so
     * the copy shares no mutable state with the source.
     */
    public TUser(TUser user) {
        this.userId = user.userId;
        this.nickName = user.nickName;
        this.chatNo = user.chatNo;
        this.portrait = user.portrait;
        this.gender = user.gender;
        this.sign = user.sign;
        this.region = user.region;
        this.birthday = user.birthday;
        this.job = user.job;
        this.star = user.star;
        this.remark = user.remark;
        this.level = user.level;
        this.charmLvl = user.charmLvl;
        this.starLvl = user.starLvl;
        this.vip = user.vip;
        this.isCertified = user.isCertified;
        this.isRealPerson = user.isRealPerson;
    }

    public TUser(long userId, String nickName, String chatNo, String portrait, int gender, String sign, String region,
                 Long birthday, String job, Integer star, String remark, int level,
                 int charmLvl, int starLvl, Integer vip, boolean isCertified, boolean isRealPerson) {
        this.userId = userId;
        this.nickName = nickName;
        this.chatNo = chatNo;
        this.portrait = portrait;
        this.gender = gender;
        this.sign = sign;
        this.region = region;
        this.birthday = birthday;
        this.job = job;
        this.star = star;
        this.remark = remark;
        this.level = level;
        this.charmLvl = charmLvl;
        this.starLvl = starLvl;
        this.vip = vip;
        this.isCertified = isCertified;
        this.isRealPerson = isRealPerson;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public String getChatNo() {
        return chatNo;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob() {
        return job;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public Integer getStar() {
        return star;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setCharmLvl(int charmLvl) {
        this.charmLvl = charmLvl;
    }

    public int getCharmLvl() {
        return charmLvl;
    }

    public void setStarLvl(int starLvl) {
        this.starLvl = starLvl;
    }

    public int getStarLvl() {
        return starLvl;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Integer getVip() {
        return vip;
    }

    public void setIsCertified(boolean isCertified) {
        this.isCertified = isCertified;
    }

    public boolean getIsCertified() {
        return isCertified;
    }

    public void setIsRealPerson(boolean isRealPerson) {
        this.isRealPerson = isRealPerson;
    }

    public boolean getIsRealPerson() {
        return isRealPerson;
    }

    /**
     * Remark wins when it is neither null nor empty. Otherwise the nickname is returned, which
     * itself may be null.
     */
    public String getShowName() {
        return TextUtils.isEmpty(remark) ? nickName : remark;
    }

    /**
     * Splits region on "-" and prefers the second part, falling back to the first. For example,
     * "A-B" gives "B", "A" gives "A", and "A--C" gives "A" because the second part is empty. "-"
     * splits into an empty array (trailing empty strings are dropped), so the result is null, as
     * it is for a null or empty region.
     */
    public String getCity() {
        if (!TextUtils.isEmpty(region)) {
            String[] temp = region.split("-");
            if (temp.length > 1 && !TextUtils.isEmpty(temp[1])) {
                return temp[1];
            } else {
                if (temp.length > 0 && !TextUtils.isEmpty(temp[0])) {
                    return temp[0];
                }
            }
        }
        return null;
    }

    /**
     * The age calculation itself is done by CommonUtil.getTimeAge on the stored birthday value.
     */
    public Integer getAge() {
        if (birthday != null) {
            return CommonUtil.getTimeAge(birthday);
        }
        return null;
    }

    /**
     * Display pair for a zodiac sign: an asset URI string for the icon and the sign's name.
     */
    public static class Constellation {
        private String icon;
        private String name;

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
    }

    /**
     * Looks up the sign for the birthday through the ConstellationProxy singleton. The icon file
     * name is joined under the datacenter/constellation/ assets folder and turned into a URI
     * string. A new Constellation object is built on every call.
     */
    public Constellation getConstellation() {
        if (birthday != null) {
            Constellation constellation = new Constellation();
            ConstellationBean.StarBean starBean = ConstellationProxy.getInstance().getStar(birthday);
            constellation.setIcon(
                    UriUtils.assets2Uri(PathUtils.join("datacenter/constellation/", starBean.getIcon())).toString()
            );
            constellation.setName(starBean.getName());
            return constellation;
        }
        return null;
    }

    @Override
    public String toString() {
        return "TUser{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", chatNo='" + chatNo + '\'' +
                ", portrait='" + portrait + '\'' +
                ", gender=" + gender +
                ", sign='" + sign + '\'' +
                ", region='" + region + '\'' +
                ", birthday='" + birthday + '\'' +
                ", job='" + job + '\'' +
                ", star='" + star + '\'' +
                ", remark='" + remark + '\'' +
                ", level='" + level + '\'' +
                ", charmLvl='" + charmLvl + '\'' +
                ", starLvl='" + starLvl + '\'' +
                ", vip='" + vip + '\'' +
                ", isCertified='" + isCertified + '\'' +
                ", isRealPerson='" + isRealPerson + '\'' +
                '}';
    }

    /**
     * The exact-class check means a subclass instance never equals a TUser. All seventeen fields
     * must match, with nullable fields compared by Objects.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TUser tUser = (TUser) obj;
        return userId == tUser.userId && gender == tUser.gender && level == tUser.level && charmLvl == tUser.charmLvl && starLvl == tUser.starLvl && isCertified == tUser.isCertified && isRealPerson == tUser.isRealPerson && Objects.equals(nickName, tUser.nickName) && Objects.equals(chatNo, tUser.chatNo) && Objects.equals(portrait, tUser.portrait) && Objects.equals(sign, tUser.sign) && Objects.equals(region, tUser.region) && Objects.equals(birthday, tUser.birthday) && Objects.equals(job, tUser.job) && Objects.equals(star, tUser.star) && Objects.equals(remark, tUser.remark) && Objects.equals(vip, tUser.vip);
    }

    /**
     * Hashes the same seventeen fields that equals compares, so equal users hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId, nickName, chatNo, portrait, gender, sign, region, birthday, job, star, remark, level, charmLvl, starLvl, vip, isCertified, isRealPerson);
    }

    /**
     * Reads in the same order writeToParcel writes. Adding, removing or reordering a field on one
     * side without the other shifts every later read.
     */
    private TUser(Parcel in) {
        userId = in.readLong();
        nickName = in.readString();
        chatNo = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        sign = in.readString();
        region = in.readString();
        // readValue returns null when null was written, so an unset birthday survives the trip.
        birthday = (Long) in.readValue(Long.class.getClassLoader());
        job = in.readString();
        star = (Integer) in.readValue(Integer.class.getClassLoader());
        remark = in.readString();
        level = in.readInt();
        charmLvl = in.readInt();
        starLvl = in.readInt();
        // -1 stands for a null vip
        vip = in.readInt();
        // The sentinel is checked after unboxing the read int, so a stored vip of -1 also comes
        // back as null.
        if (vip == -1) {
            vip = null;
        }
        // Only a byte equal to 1 reads as true.
        isCertified = in.readByte() == 1;
        isRealPerson = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(chatNo);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(sign);
        dest.writeString(region);
        dest.writeValue(birthday);
        dest.writeString(job);
        dest.writeValue(star);
        dest.writeString(remark);
        dest.writeInt(level);
        dest.writeInt(charmLvl);
        dest.writeInt(starLvl);
        // Null becomes -1 here and is turned back into null by the parcel constructor.
        dest.writeInt(vip == null ? -1 : vip);
        dest.writeByte((byte) (isCertified ? 1 : 0));
        dest.writeByte((byte) (isRealPerson ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable machinery uses this to rebuild users from a parcel and to allocate
     * typed arrays of them.
     */
    public static final Creator<TUser> CREATOR = new Creator<TUser>() {
        @Override
        public TUser createFromParcel(Parcel in) {
            return new TUser(in);
        }

        @Override
        public TUser[] newArray(int size) {
            return new TUser[size];
        }
    };
}
