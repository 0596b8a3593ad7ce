/*
 * Integer codes for task content type and task state, each paired with an annotation retained only
 * in source that marks int values carrying those codes.
 */
package com.evdarex.datacenter.http.modules.business.world.user.task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    public static final int TASK_TYPE_IMAGE = 0;
    public static final int TASK_TYPE_VIDEO = 1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {}

    public static final int AUDITED = 2;
    public static final int REFUSED = 4;
    public static final int VIEWED = 5;
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskState {}
}
