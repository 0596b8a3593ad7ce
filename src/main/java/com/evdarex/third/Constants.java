/*
 * Holds the integer result codes, zero for success and one for failure, plus a source-only
 * annotation that marks parameters carrying them.
 */
package com.evdarex.third;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    /**
     * 返回码
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {

    }

    // 返回码
    public static final int ERROR_CODE_OK = 0; //成功
    public static final int ERROR_CODE_FAILED = 1; //失败

}
