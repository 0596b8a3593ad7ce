/*
 * Holds the detail of one activity as a plain data object. The nested ActivityBean describes the
 * activity itself, and the outer fields pair it with an organizer, a member array, an applied flag
 * and an apply count. Every field is private and is reached only through a getter and setter pair
 * with no checks, so values come back exactly as set, including null arrays. ActivityBean's state
 * and contact type are ints limited by IntDef annotations whose allowed constants are declared
 * inside ActivityBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The class is final, so its accessors cannot be overridden. The boolean is exposed as
 * setIsApplied and getIsApplied rather than the isApplied form.
 */
public final class DetailBean {
    private ActivityBean activity;
    private TUser organizer;
    /**
     * The setter stores and the getter returns the same array reference. A change made through one
     * holder's array is therefore seen by every other holder of this bean.
     */
    private TUser[] members;
    private boolean isApplied;
    /**
     * Nothing here ties applyNum to members.length, so the two can differ; for example, applyNum
     * can be 10 while members holds 3 users.
     */
    private int applyNum;

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setOrganizer(TUser organizer) {
        this.organizer = organizer;
    }

    public TUser getOrganizer() {
        return organizer;
    }

    public void setMembers(TUser[] members) {
        this.members = members;
    }

    public TUser[] getMembers() {
        return members;
    }

    public void setIsApplied(boolean isApplied) {
        this.isApplied = isApplied;
    }

    public boolean getIsApplied() {
        return isApplied;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getApplyNum() {
        return applyNum;
    }

    /**
     * This is a static nested class, so an ActivityBean can be created and filled without any
     * enclosing DetailBean.
     */
    public static class ActivityBean {
        private long id;
        private String name;
        private String cover;
        private String city;
        private String site;
        private String gps;
        private long time;
        private String[] tags;
        private String desc;
        private int userNum;
        private long giftId;
        private boolean isAnonymous;
        /**
         * The annotation has SOURCE retention, so it only guides lint checks at compile time. At
         * run time state can hold any int, such as 5, if it is assigned through code that lint
         * does not check.
         */
        @ActivityState
        private int state;
        @ContactType
        private int contactType;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSite() {
            return site;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getGps() {
            return gps;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String[] getTags() {
            return tags;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setIsAnonymous(boolean isAnonymous) {
            this.isAnonymous = isAnonymous;
        }

        public boolean getIsAnonymous() {
            return isAnonymous;
        }

        /**
         * The parameter annotation lets lint flag literal values outside ACTIVITY_STATE_WAIT,
         * ACTIVITY_STATE_COMPLETE and ACTIVITY_STATE_CANCEL. No check runs when the setter
         * executes.
         */
        public void setState(@ActivityState int state) {
            this.state = state;
        }

        @ActivityState
        public int getState() {
            return state;
        }

        public void setContactType(@ContactType int contactType) {
            this.contactType = contactType;
        }

        @ContactType
        public int getContactType() {
            return contactType;
        }

        /**
         * These three values, 0, 1 and 2, are the only ones ActivityState accepts. They must stay
         * distinct, or two states would become indistinguishable once stored in the int field.
         */
        public static final int ACTIVITY_STATE_WAIT = 0;
        public static final int ACTIVITY_STATE_COMPLETE = 1;
        public static final int ACTIVITY_STATE_CANCEL = 2;

        @IntDef(value = {
                ACTIVITY_STATE_WAIT,
                ACTIVITY_STATE_COMPLETE,
                ACTIVITY_STATE_CANCEL
        })
        @Retention(RetentionPolicy.SOURCE)
        @Documented
        public @interface ActivityState {
        }

        /**
         * These two values, 0 and 1, are the full set accepted by ContactType. The field stores
         * only the int, so reading it back means comparing it against these constants.
         */
        public static final int CONTACT_TYPE_PHONE = 0;
        public static final int CONTACT_TYPE_WECHAT = 1;

        @IntDef(value = {
                CONTACT_TYPE_PHONE,
                CONTACT_TYPE_WECHAT
        })
        @Retention(RetentionPolicy.SOURCE)
        @Documented
        public @interface ContactType {
        }
    }
}
