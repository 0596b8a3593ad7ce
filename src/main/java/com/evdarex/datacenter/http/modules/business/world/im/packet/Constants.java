/*
 * Lists the int codes for where a packet is sent, bound to the Type IntDef that send's type
 * parameter carries, so lint flags other ints at compile time only.
 */
package com.evdarex.datacenter.http.modules.business.world.im.packet;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants
{
    public static final int SINGLE_PEOPLE = 0;// 单人红包
    public static final int GROUP = 1;// 群组红包
    public static final int WORLD_CHANNEL = 2;// 世界频道红包
    public static final int PARTY = 3;// 派对频道红包

    @IntDef({SINGLE_PEOPLE, GROUP, WORLD_CHANNEL, PARTY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type { }
}
