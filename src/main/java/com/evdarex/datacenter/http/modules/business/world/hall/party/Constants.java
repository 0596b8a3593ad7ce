/*
 * Holds the integer codes the party module uses for pay type, source, arrival timing, party state
 * and apply state, each group numbered from 0. Alongside them are member-less marker annotations
 * named after the groups.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    //付款方式
    public static final int PAY_TYPE_AA = 0;//AA
    public static final int PAY_TYPE_ORGANIZER = 1;//组织方

    //来源
    public static final int SOURCE_HALL = 0;//大厅
    public static final int SOURCE_CLUB = 1;//家族

    /**
     * SOURCE retention keeps these annotations only in source, so nothing of them reaches compiled
     * classes; no shown code links them to the values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
    }


    //到达时间
    public static final int ARRIVE_TIME_TYPE_EARLY = 0;//提前
    public static final int ARRIVE_TIME_TYPE_ON_TIME = 1;//准时
    public static final int ARRIVE_TIME_TYPE_LATE = 2;//迟到

    @Retention(RetentionPolicy.SOURCE)
    public @interface ArriveTimeType {
    }

    //派对状态
    public static final int PARTY_STATE_NOT_COMPLETE = 0;//未完成
    public static final int PARTY_STATE_COMPLETED = 1;//已完成
    public static final int PARTY_STATE_CANCELED = 2;//已撤销

    @Retention(RetentionPolicy.SOURCE)
    public @interface PartyState {
    }

    //派对申请状态
    public static final int PARTY_APPLY_STATE_NOT_APPLY = 0;//未申请
    public static final int PARTY_APPLY_STATE_APPLYING = 1;//申请中
    public static final int PARTY_APPLY_STATE_JOINED = 2;//已参加

    @Retention(RetentionPolicy.SOURCE)
    public @interface PartyApplyState {
    }
}
