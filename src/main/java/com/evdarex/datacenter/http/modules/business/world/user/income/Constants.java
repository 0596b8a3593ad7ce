/*
 * Holds int codes 0 to 3 for income kinds, plus a marker annotation.
 */
package com.evdarex.datacenter.http.modules.business.world.user.income;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    public static final int UNKNOWN = 0;
    public static final int RED_PACK = 1;
    public static final int FIREWORK = 2;
    public static final int ADVENTURE = 3;

    /**
     * Kept in source only, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
