/*
 * Declares two register type codes, 1 for a user and 0 for an employee, and an IntDef annotation
 * that lets Android lint flag other values in ints it marks. Source retention keeps the annotation
 * out of the class file.
 */
package com.evdarex.datacenter.http.modules.base.user.registerverify;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {
    /**
     * 注册类型------用户
     */
    public static final int REGISTER_TYPE_USER = 1;
    /**
     * 注册类型------员工
     */
    public static final int REGISTER_TYPE_EMPLOYEE = 0;

    @IntDef({REGISTER_TYPE_EMPLOYEE, REGISTER_TYPE_USER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RegisterType {

    }

}
