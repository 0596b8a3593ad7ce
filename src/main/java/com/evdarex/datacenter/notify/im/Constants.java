/*
 * Integer codes for packet, task and rank kinds, each set paired with a source-only IntDef so lint
 * can flag ints outside the set.
 */
package com.evdarex.datacenter.notify.im;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    /**
     * Packet kinds run from 0 to 7 without gaps; IMPacketOpenNotify.Data.Packet tags its type
     * field with PacketType.
     */
    public static final int PACKET_TYPE_CLUB = 0;
    public static final int PACKET_TYPE_CLUB_DAILY = 1;
    public static final int PACKET_TYPE_CLUB_TASK = 2;
    public static final int PACKET_TYPE_WORLD = 3;
    public static final int PACKET_TYPE_PARTY = 4;
    public static final int PACKET_TYPE_USER = 5;
    public static final int PACKET_TYPE_ADVENTURE = 6;
    public static final int PACKET_TYPE_CREATE_CLUB = 7;

    /**
     * Like the other IntDefs here, it has SOURCE retention, so nothing rejects an int outside 0 to
     * 7 at runtime.
     */
    @IntDef({PACKET_TYPE_CLUB, PACKET_TYPE_CLUB_DAILY, PACKET_TYPE_CLUB_TASK, PACKET_TYPE_WORLD, PACKET_TYPE_PARTY, PACKET_TYPE_USER, PACKET_TYPE_ADVENTURE, PACKET_TYPE_CREATE_CLUB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PacketType {

    }

    /**
     * Task and rank kinds each use only 0 and 1.
     */
    public static final int TASK_TYPE_IMAGE = 0;
    public static final int TASK_TYPE_VIDEO = 1;

    @IntDef({TASK_TYPE_IMAGE, TASK_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {

    }

    public static final int RANK_TYPE_POPULAR = 0;
    public static final int RANK_TYPE_ACTIVE = 1;

    @IntDef({RANK_TYPE_POPULAR, RANK_TYPE_ACTIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RankType {

    }

}
