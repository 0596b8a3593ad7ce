/*
 * Groups the integer codes used for user data into four sets: third-party login type, gender, rank
 * period and dress type. Each set is paired with an @IntDef annotation of source retention, so
 * lint can flag an int outside the set at compile time, but nothing checks the values at run time.
 * Within each set the values are distinct.
 */
package com.evdarex.datacenter.http.modules.base.user;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {

    @IntDef({
            TRIPARTITE_TYPE_WE_CHAT,
            TRIPARTITE_TYPE_QQ,
            TRIPARTITE_TYPE_WEI_BO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TripartiteType {
    }

    /**
     * Numbers overlap across sets: TRIPARTITE_TYPE_QQ and GENDER_MALE are both 1, so the
     * annotation on a parameter, not the number, tells which set an int belongs to.
     */
    public static final int TRIPARTITE_TYPE_WE_CHAT = 0;
    public static final int TRIPARTITE_TYPE_QQ = 1;
    public static final int TRIPARTITE_TYPE_WEI_BO = 2;

    @IntDef({
            GENDER_FEMALE,
            GENDER_MALE,
            GENDER_UNKNOWN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
    }

    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_UNKNOWN = 2;

    @IntDef({
            RANK_PERIOD_TYPE_DAY,
            RANK_PERIOD_TYPE_WEEK,
            RANK_PERIOD_TYPE_MONTH,
            RANK_PERIOD_TYPE_YESTERDAY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RankPeriodType {
    }

    /**
     * The numbering is not chronological: YESTERDAY takes 3, after MONTH, so code must not compare
     * these values to order periods.
     */
    public static final int RANK_PERIOD_TYPE_DAY = 0;
    public static final int RANK_PERIOD_TYPE_WEEK = 1;
    public static final int RANK_PERIOD_TYPE_MONTH = 2;
    public static final int RANK_PERIOD_TYPE_YESTERDAY = 3;

    @IntDef({
            DRESS_TYPE_AVATAR_FRAME,
            DRESS_TYPE_CAR,
            DRESS_TYPE_BUBBLE,
            DRESS_TYPE_TAIL_LIGHT,
            DRESS_TYPE_PUBLIC_SCREEN,
            DRESS_TYPE_ROOM_SEAT_PENDANT,
            DRESS_TYPE_ROOM_SEAT_FACE_MASK,
            DRESS_TYPE_UNKNOWN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DressType {
    }

    /**
     * The known dress types run 0 to 6, which leaves 7 as the next free value.
     */
    public static final int DRESS_TYPE_AVATAR_FRAME = 0;
    public static final int DRESS_TYPE_CAR = 1;
    public static final int DRESS_TYPE_BUBBLE = 2;
    public static final int DRESS_TYPE_TAIL_LIGHT = 3;
    public static final int DRESS_TYPE_PUBLIC_SCREEN = 4;
    public static final int DRESS_TYPE_ROOM_SEAT_PENDANT = 5;
    public static final int DRESS_TYPE_ROOM_SEAT_FACE_MASK = 6;
    /**
     * DRESS_TYPE_UNKNOWN is -1 rather than the next index, while GENDER_UNKNOWN above is 2, the
     * last index of its set.
     */
    public static final int DRESS_TYPE_UNKNOWN = -1;
}
