/*
 * Holds a list of application records. The outer class keeps the list, and the nested ApplyBean
 * keeps one record: its id, the user, two offer flags, a join time, a text content and a review
 * state. Every field is read and written through plain getters and setters that do no validation,
 * so any value is stored as given, and object fields stay null until set.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ApplyListBean {

    /**
     * Null until setApplies is called; the setter keeps the caller's list reference rather than a
     * copy.
     */
    private List<ApplyBean> applies;

    public void setApplies(List<ApplyBean> applies) {
        this.applies = applies;
    }

    public List<ApplyBean> getApplies() {
        return applies;
    }

    public static class ApplyBean {
        /**
         * Marks an int as one of the STATE_ codes below; with SOURCE retention the compiler drops
         * it, so nothing checks the value at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {

        }

        /**
         * The state codes are 0, 1 and 2; a new ApplyBean has state 0 by default, so it reads as
         * STATE_WAIT until setState changes it.
         */
        public static final int STATE_WAIT = 0;
        public static final int STATE_AGREE = 1;
        public static final int STATE_REFUSE = 2;


        /**
         * id : 2
         * isOfferHotel : false
         * isOfferAir : false
         * joinTime : 1559614670
         * content : 申请加入派对1
         * state : 0
         */

        private long id;
        /**
         * Null until setUser is called, because the setters are the only place this field is
         * assigned.
         */
        private TUser user;
        private boolean isOfferHotel;
        private boolean isOfferAir;
        /**
         * Stored as an int: the sample value 1559614670 fits below Integer.MAX_VALUE, which is
         * 2147483647.
         */
        private int joinTime;
        private String content;
        /**
         * setState accepts any int; the annotation documents the 0 to 2 range but does not enforce
         * it.
         */
        @State
        private int state;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setOfferHotel(boolean isOfferHotel) {
            this.isOfferHotel = isOfferHotel;
        }

        public boolean isOfferHotel() {
            return isOfferHotel;
        }

        public void setOfferAir(boolean isOfferAir) {
            this.isOfferAir = isOfferAir;
        }

        public boolean isOfferAir() {
            return isOfferAir;
        }

        public void setJoinTime(int joinTime) {
            this.joinTime = joinTime;
        }

        public int getJoinTime() {
            return joinTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
