/*
 * Input checks for phone numbers and passwords.
 */
package com.evdarex.sliao.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;

public class ValidUtil
{
    /**
     * 校验手机号码格式
     */
    public static boolean isValidMobile(String mobile)
    {
        return RegexUtils.isMobileSimple(mobile);
    }

    public static boolean isValidPassword(String password)
    {
        // Checks length only, 6 to 16 characters inclusive; null or empty fails first.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16;
    }
}
