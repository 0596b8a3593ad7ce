/*
 * Holds constant string keys; code that writes a key and code that reads it must use the same
 * constant to match.
 */
package com.evdarex.sliao.util;

public class AppConfigUtils {
    public static final String MODIFY_USER_INFO = "modify_user_info";
    public static final String MODIFY_GROUP_NAME = "modify_group_name";
    public static final String MODIFY_GROUP_DESC = "modify_group_desc";
    public static final String RETURN_DATA = "return_data";
}
