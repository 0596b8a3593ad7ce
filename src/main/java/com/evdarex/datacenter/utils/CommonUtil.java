/*
 * Two helpers: an age calculation against the server clock, and a toast that reports errors to the
 * user except for the kinds it chooses to hide.
 */
package com.evdarex.datacenter.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;

public class CommonUtil
{
    private static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * Counts whole years from time to the server's current time and subtracts one when this year's
     * month and day are not yet reached; e.g. with a 24-year gap, now on day 10 and the birth on
     * day 15 of the same month, the result is 23. Both calendars use the default time zone, and
     * any result below 1, such as for a future time, becomes 1.
     */
    public static int getTimeAge(long time)
    {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(CommonRepository.getInstance().getServerTime());
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        int nowDay = nowCalendar.get(Calendar.DATE);

        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(time);
        int birthYear = timeCalendar.get(Calendar.YEAR);
        int birthMonth = timeCalendar.get(Calendar.MONTH);
        int birthDay = timeCalendar.get(Calendar.DATE);

        int age = nowYear - birthYear;
        if (nowMonth < birthMonth || (nowMonth == birthMonth && nowDay < birthDay))
        {
            age--;
        }
        return Math.max(1, age);
    }

    public static void toastThrowable(Throwable throwable)
    {
        toastThrowable(Utils.getApp(), throwable);
    }

    public static void toastThrowable(Context context, Throwable throwable)
    {
        // Database errors stay silent when the locally stored self token is empty.
        if (throwable instanceof DatabaseException)
        {
            if (TextUtils.isEmpty(SelfRepository.getInstance().getSelfTokenFromLocal()))
            {
                return;
            }
        }
        if (throwable instanceof ApiException)
        {
            // these error codes are not shown to the user
            switch (((ApiException) throwable).getCode())
            {
                case 9:
                case 10:
                case 11:
                case 13:
                case 15:
                case 700:
                case 701:
                    return;
            }
        }
        String message;
        // Falls back to a generic failure string when the throwable has no message.
        if (TextUtils.isEmpty(throwable.getLocalizedMessage()))
        {
            message = context.getString(R.string.datacenter_http_code_failed);
        } else
        {
            message = throwable.getLocalizedMessage();
        }
        Toasty.normal(context, message).show();
    }
}
