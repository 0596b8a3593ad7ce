/*
 * Defines the int codes for group type, task type and game type, each paired with a
 * source-retention annotation that marks parameters, as Api does for groupType and taskType. The
 * compiler discards these annotations, so nothing stops other ints from being passed.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.truthdare;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupType {

    }

    public static final int GROUP_TYPE_CLUB = 0;
    public static final int GROUP_TYPE_PARTY = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {

    }

    public static final int TASK_TYPE_IMAGE = 0;
    public static final int TASK_TYPE_VIDEO = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface GameType {

    }

    public static final int GAME_TYPE_TRUTH = 0;
    public static final int GAME_TYPE_DARE = 1;
}
