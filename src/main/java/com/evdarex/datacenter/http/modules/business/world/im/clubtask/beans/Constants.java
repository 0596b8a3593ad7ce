/*
 * Holds the int codes for a club task's content type and its mode, each pair bound to an IntDef
 * with source retention, so lint checks annotated ints at compile time while nothing checks them
 * at run time.
 */
package com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants
{
    public static final int TASK_TYPE_IMAGE = 0;
    public static final int TASK_TYPE_VIDEO = 1;
    @IntDef({TASK_TYPE_IMAGE, TASK_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType { }

    public static final int TASK_MODE_SYSTEM = 0;
    public static final int TASK_MODE_CUSTOM = 1;
    @IntDef({TASK_MODE_SYSTEM, TASK_MODE_CUSTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskMode { }
}
