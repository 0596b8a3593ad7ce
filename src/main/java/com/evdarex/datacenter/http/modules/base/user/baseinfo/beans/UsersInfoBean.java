/*
 * Holds the reply to the user-info request: an array with one entry per requested user. Each entry
 * has a status code and the profile fields. toUser turns an entry into the TUser entity that
 * Api.userInfo saves, and only does so for entries whose code is CODE_SUCCESS.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UsersInfoBean
{
    /**
     * Api.userInfo iterates this array directly and emits the whole bean unchanged.
     */
    private UserInfoBean[] users;

    public void setUsers(UserInfoBean[] users)
    {
        this.users = users;
    }

    public UserInfoBean[] getUsers()
    {
        return users;
    }

    public static class UserInfoBean
    {
        /**
         * This is a marker with no members and SOURCE retention, so it disappears after
         * compilation. It only documents which ints belong to code and checks nothing.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code{}
        /**
         * This is the only code that Api.userInfo accepts. Entries with any other value, such as
         * CODE_NOT_FOUND, are left out of the local store.
         */
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;

        private long userId;
        /**
         * Compared against CODE_SUCCESS. If no value is set it stays 0, which equals CODE_SUCCESS.
         */
        private int code;
        private String nickName;
        private String chatNo;
        private String portrait;
        private int gender;
        private String sign;
        private String region;
        private String remark;
        private int level;
        private int charmLvl;
        private int starLvl;
        /**
         * vip, birthday and star are boxed, so they can stay null when unset, unlike the primitive
         * fields that default to 0 or false. They are handed to TUser as they are.
         */
        private Integer vip;
        private Long birthday;
        private String job;
        private Integer star;
        private boolean isCertified;
        private boolean isRealPerson;

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        public long getUserId()
        {
            return userId;
        }

        public void setCode(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        public void setNickName(String nickName)
        {
            this.nickName = nickName;
        }

        public String getNickName()
        {
            return nickName;
        }

        public void setChatNo(String chatNo)
        {
            this.chatNo = chatNo;
        }

        public String getChatNo()
        {
            return chatNo;
        }

        public void setPortrait(String portrait)
        {
            this.portrait = portrait;
        }

        public String getPortrait()
        {
            return portrait;
        }

        public void setGender(int gender)
        {
            this.gender = gender;
        }

        public int getGender()
        {
            return gender;
        }

        public void setSign(String sign)
        {
            this.sign = sign;
        }

        public String getSign()
        {
            return sign;
        }

        public void setRegion(String region)
        {
            this.region = region;
        }

        public String getRegion()
        {
            return region;
        }

        public void setRemark(String remark)
        {
            this.remark = remark;
        }

        public String getRemark()
        {
            return remark;
        }

        public int getLevel()
        {
            return level;
        }

        public void setLevel(int level)
        {
            this.level = level;
        }

        public int getCharmLvl()
        {
            return charmLvl;
        }

        public void setCharmLvl(int charmLvl)
        {
            this.charmLvl = charmLvl;
        }

        public void setStarLvl(int starLvl)
        {
            this.starLvl = starLvl;
        }

        public int getStarLvl()
        {
            return starLvl;
        }

        public void setVip(Integer vip)
        {
            this.vip = vip;
        }

        public Integer getVip()
        {
            return vip;
        }

        public void setBirthday(Long birthday)
        {
            this.birthday = birthday;
        }

        public Long getBirthday()
        {
            return birthday;
        }

        public void setJob(String job)
        {
            this.job = job;
        }

        public String getJob()
        {
            return job;
        }

        public void setStar(Integer star)
        {
            this.star = star;
        }

        public Integer getStar()
        {
            return star;
        }

        public void setIsCertified(boolean isCertified)
        {
            this.isCertified = isCertified;
        }

        public boolean getIsCertified()
        {
            return isCertified;
        }

        public void setIsRealPerson(boolean isRealPerson)
        {
            this.isRealPerson = isRealPerson;
        }

        public boolean getIsRealPerson()
        {
            return isRealPerson;
        }

        /**
         * A new TUser is built on every call. The arguments follow the TUser constructor, not the
         * field order here: birthday, job and star come before remark and the level fields.
         * Several neighbouring parameters share a type, such as nickName, chatNo and portrait as
         * Strings, or level, charmLvl and starLvl as ints. Swapping two of them would still
         * compile but would store the values under the wrong fields.
         */
        public TUser toUser()
        {
            return new TUser(userId, nickName, chatNo, portrait, gender, sign, region, birthday, job, star, remark, level, charmLvl, starLvl, vip, isCertified, isRealPerson);
        }
    }
}
