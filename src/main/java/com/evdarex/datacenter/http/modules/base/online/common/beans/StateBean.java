/*
 * Holds a reply listing the online state of users as an array of OnlineBean entries, each with a
 * user id, a result code limited at compile time to CODE_SUCCESS or CODE_NOT_FOUND, and an online
 * flag and time. The array stays null until setOnlines is called.
 */
package com.evdarex.datacenter.http.modules.base.online.common.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StateBean {

    private OnlineBean[] onlines;

    public void setOnlines(OnlineBean[] onlines) {
        this.onlines = onlines;
    }

    public OnlineBean[] getOnlines() {
        return onlines;
    }

    public static class OnlineBean {

        /**
         * SOURCE retention means lint checks the annotated ints only at compile time; at run time
         * any int can be stored in code.
         */
        @IntDef({
                CODE_SUCCESS,
                CODE_NOT_FOUND
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code {
        }

        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;

        /**
         * An unset code defaults to 0, which equals CODE_SUCCESS, so a missing value reads as
         * success.
         */
        private int code;
        /**
         * Boxed, unlike code and userId, so online and time can be null where the primitives would
         * read 0.
         */
        private Boolean online;
        private Long time;
        private long userId;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setOnline(Boolean online) {
            this.online = online;
        }

        public Boolean getOnline() {
            return online;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public Long getTime() {
            return time;
        }
    }
}
