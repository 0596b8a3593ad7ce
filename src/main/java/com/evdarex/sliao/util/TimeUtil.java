/*
 * Formats times for display. Some methods take an epoch timestamp in milliseconds and render a
 * date or a relative age; others take a duration in seconds and render a countdown or clock
 * string. Most labels come from string resources through the application context, while the day,
 * hour, minute and second characters in the countdowns are written inline. Relative ages use two
 * clocks: getIncomeRecordTime and getTimeDifference compare against the device clock, while
 * getOnlineTime and getAfterTime compare against the server time from CommonRepository.
 */
package com.evdarex.sliao.util;

import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil
{

    public static String getPartyTime(long time)
    {
        Calendar mCalendar = Calendar.getInstance();//获得一个日历的实例
        mCalendar.setTimeInMillis(time);
        // Calendar.MONTH is zero-based, hence the +1. All fields come from the device's default
        // time zone.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);//24小时制
        int minute = mCalendar.get(Calendar.MINUTE);
        // Hours 12–23 print with the PM string, 13–23 as 01–11. Hours 0–11 print unchanged with
        // the AM string, so 12:30 shows as PM 12:30.
        if (hour >= 12)
        {
            // Example: March 5 at 15:07 renders as 03, the month string, 05, the day string, the
            // PM string, then 03:07.
            String time1 = String.format(Locale.getDefault(), "%02d%s%02d%s%s%02d:%02d",
                    month,
                    Utils.getApp().getString(R.string.app_util_time_month),
                    day,
                    Utils.getApp().getString(R.string.app_util_time_day),
                    Utils.getApp().getString(R.string.app_util_time_pm),
                    (hour > 12 ? hour - 12 : hour),
                    minute);
            return time1;
        }
        else
        {
            String time1 = String.format(Locale.getDefault(), "%02d%s%02d%s%s%02d:%02d",
                    month,
                    Utils.getApp().getString(R.string.app_util_time_month),
                    day,
                    Utils.getApp().getString(R.string.app_util_time_day),
                    Utils.getApp().getString(R.string.app_util_time_am),
                    hour,
                    minute);
            return time1;
        }
    }

    /**
     * Splits a seconds count into hours, minutes and seconds without padding, e.g. 3725 → "1:2:5".
     * Hours are not capped at 24.
     */
    public static String getTime(int time)
    {
        int hours = time / 3600;
        int minute = (time - hours * 3600) / 60;
        int second = (time - hours * 3600 - minute * 60);
        return hours + ":" + minute + ":" + second;
    }

    /**
     * 获取天时分
     */
    public static String getTimeFormat(long time)
    {
        // Input is in seconds, and any seconds below a minute are dropped. Example: 90061 → 1 day,
        // remainder 3661 → 1 hour → 1 minute → "01天01时01分".
        long days = time / (60 * 60 * 24);
        time = time - days * (60 * 60 * 24);
        long hours = time / (60 * 60);
        long minutes = (time - hours * (60 * 60)) / 60;
        String strDay = null;
        String strHour = null;
        String strMin = null;
        if (days >= 10)
        {
            strDay = String.valueOf(days);
        }
        else
        {
            strDay = "0" + days;
        }
        if (hours >= 10)
        {
            strHour = String.valueOf(hours);
        }
        else
        {
            strHour = "0" + hours;
        }
        if (minutes >= 10)
        {
            strMin = String.valueOf(minutes);
        }
        else
        {
            strMin = "0" + minutes;
        }
        String restStr = strDay + "天" + strHour + "时" + strMin + "分";
        // With no whole day the day part is omitted, e.g. 3661 → "01时01分".
        if (days <= 0)
        {
            restStr = strHour + "时" + strMin + "分";
        }
        // The text is then placed into the countdown template resource.
        restStr = String.format(Utils.getApp().getString(R.string.app_activity_party_countdown), restStr);
        return restStr;
    }

    /**
     * 获取天时分
     */
    public static String getClubTimeFormat(long time)
    {
        // Same breakdown as getTimeFormat, but it returns the bare text without the countdown
        // template.
        long days = time / (60 * 60 * 24);
        time = time - days * (60 * 60 * 24);
        long hours = time / (60 * 60);
        long minutes = (time - hours * (60 * 60)) / 60;
        String strDay = null;
        String strHour = null;
        String strMin = null;
        if (days >= 10)
        {
            strDay = String.valueOf(days);
        }
        else
        {
            strDay = "0" + days;
        }
        if (hours >= 10)
        {
            strHour = String.valueOf(hours);
        }
        else
        {
            strHour = "0" + hours;
        }
        if (minutes >= 10)
        {
            strMin = String.valueOf(minutes);
        }
        else
        {
            strMin = "0" + minutes;
        }
        String restStr = strDay + "天" + strHour + "时" + strMin + "分";
        if (days <= 0)
        {
            restStr = strHour + "时" + strMin + "分";
        }
        return restStr;
    }


    /**
     * 获取 分 秒
     */
    public static String getAdventureSubmitTimeFormat(long time)
    {
        // Days and hours are subtracted but not shown, so only the minutes and seconds within the
        // current hour appear: 3725 → 1 hour removed → "02分05秒".
        long days = time / (60 * 60 * 24);
        time = time - days * (60 * 60 * 24);
        long hours = time / (60 * 60);
        long minutes1 = (time - hours * (60 * 60)) / 60;
        time = time - hours * (60 * 60);
        time = time - minutes1 * 60;
        long seconds = time;
        String strMin = null;
        String strSencod = null;
        if (minutes1 >= 10)
        {
            strMin = String.valueOf(minutes1);
        }
        else
        {
            strMin = "0" + minutes1;
        }
        if (seconds >= 10)
        {
            strSencod = String.valueOf(seconds);
        }
        else
        {
            strSencod = "0" + seconds;
        }
        // The task bar wraps it in its own countdown text (app_adventure_task_countdown).
        String restStr = strMin + "分" + strSencod + "秒";
        return restStr;
    }

    /**
     * 获取 天 小时 分
     */
    public static String getPartyTimeFormat(long time)
    {
        long days = time / (60 * 60 * 24);
        time = time - days * (60 * 60 * 24);
        long hours = time / (60 * 60);
        long minutes = (time - hours * (60 * 60)) / 60;
        String strDay = null;
        String strHour = null;
        String strMin = null;
        if (days >= 10)
        {
            strDay = String.valueOf(days);
        }
        else
        {
            strDay = "0" + days;
        }
        if (hours >= 10)
        {
            strHour = String.valueOf(hours);
        }
        else
        {
            strHour = "0" + hours;
        }
        if (minutes >= 10)
        {
            strMin = String.valueOf(minutes);
        }
        else
        {
            strMin = "0" + minutes;
        }
        String restStr = strDay + "天" + strHour + "时" + strMin + "分";
        if (days <= 0)
        {
            restStr = strHour + "时" + strMin + "分";
        }
        // Inside the first two minutes the countdown gives way to the about-to-start string: days
        // and hours are zero and the truncated minutes are at most 1. So 119 s lands here but 120
        // s does not, and zero lands here too.
        if((days<=0) && (hours <=0) && minutes <= 1){
            restStr = Utils.getApp().getString(R.string.app_party_will_be_start);
        }else{
            restStr = String.format(Utils.getApp().getString(R.string.app_activity_party_countdown), restStr);
        }
        return restStr;
    }

    /**
     * 格式化成时分秒
     **/
    public static String getHMTime(int time)
    {
        // Each part is zero-padded to two digits, e.g. 3725 → "01:02:05"; hours of 100 or more
        // print in full.
        int hours = time / 3600;
        int minute = (time - hours * 3600) / 60;
        int second = (time - hours * 3600 - minute * 60);
        StringBuilder stringBuilder = new StringBuilder()
                .append(hours < 10 ? "0" + hours : hours)
                .append(":")
                .append(minute < 10 ? "0" + minute : minute)
                .append(":")
                .append(second < 10 ? "0" + second : second);
        return stringBuilder.toString();
    }

    public static String getGameTime(int time)
    {
        int hours = time / 3600;
        int minute = (time - hours * 3600) / 60;
        int second = (time - hours * 3600 - minute * 60);
        // Hours are shown only when nonzero, and no part is padded: 65 → "1:5", 3665 → "1:1:5".
        if (hours == 0)
        {
            return minute + ":" + second;
        }
        else
        {
            return hours + ":" + minute + ":" + second;
        }
    }


    public static String getIncomeRecordTime(long time)
    {
        Calendar mCalendar = Calendar.getInstance();//获得一个日历的实例
        mCalendar.setTimeInMillis(time);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);//24小时制
        int minute = mCalendar.get(Calendar.MINUTE);
        // Elapsed minutes by the device clock, rounded up: 90 s ago → ceil(1.5) = 2. Under 24
        // hours (a label below 1440) only HH:mm is shown; otherwise the month and day are added. A
        // future time gives a negative label and the short form.
        int label = (int) Math.ceil((System.currentTimeMillis() - time) / 60000.0f);
        if (label / 60 < 24)
        {
            String time1 = String.format(Locale.getDefault(), "%02d:%02d",
                    hour,
                    minute);
            return time1;
        }
        else
        {
            String time1 = String.format(Locale.getDefault(), "%02d-%02d %02d:%02d",
                    month,
                    day,
                    hour,
                    minute);
            return time1;
        }
    }

    public static String getTimeDifference(long time)
    {
        String last5minute = Utils.getApp().getString(R.string.app_util_time_minu_after);
        String beforeMinute = Utils.getApp().getString(R.string.app_util_time_minu_before);
        String beforeHour = Utils.getApp().getString(R.string.app_util_time_hour_before);
        String yesterday = Utils.getApp().getString(R.string.app_util_time_yesterday);

        String beforeDay = Utils.getApp().getString(R.string.app_util_time_day_before);
        Calendar mCalendar = Calendar.getInstance();
        // The current year must be read before setTimeInMillis moves the calendar to the
        // timestamp; comparing the two years picks the date format below.
        int currentYear = mCalendar.get(Calendar.YEAR);
        mCalendar.setTimeInMillis(time);
        int curryear = mCalendar.get(Calendar.YEAR);
        // Minutes elapsed by the device clock, rounded up, then truncated to hours and days.
        // Examples: 3 → the recent string; 30 → 30 plus the minutes suffix; 150 → hour_label 2;
        // 1440–2879 → yesterday; day_label 2–7 → the count plus the days suffix; 8 or more days in
        // the same calendar year → MM-dd; an earlier year → yyyy-MM-dd.
        int label = (int) Math.ceil((System.currentTimeMillis() - time) / 60000.0f);
        int hour_label = label / 60;
        int day_label = hour_label / 24;
        if (label < 5)
        {
            return last5minute;
        }
        else if (label < 60)
        {
            return label + beforeMinute;
        }
        else if (hour_label < 24)
        {
            return hour_label + beforeHour;
        }
        else if (day_label == 1)
        {
            return yesterday;
        }
        else if (day_label > 1 && day_label < 8)
        {
            return day_label + beforeDay;
        }
        else if (day_label > 7 && (currentYear - curryear) == 0)
        {
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(time).trim();
        }
        else
        {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time).trim();
        }
    }

    /**
     * long转string
     */
    public static String getTimeToString(long times)
    {
        // The pattern comes from a string resource, and DateFormat.format(Object) accepts the long
        // as epoch milliseconds.
        return new SimpleDateFormat(StringUtils.getString(R.string.app_common_date_format2), Locale.getDefault()).format(times).trim();
    }


    public static Calendar getStringToCalendar(String inputString)
    {
        Calendar cd = Calendar.getInstance();
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringUtils.getString(R.string.app_common_date_format), Locale.getDefault());
            // After parsing, the time-of-day fields are zeroed so the result is midnight of that
            // date. On a ParseException only a debug log is written, and the calendar keeps the
            // current date and time without that truncation.
            cd.setTime(simpleDateFormat.parse(inputString));
            cd.set(Calendar.HOUR_OF_DAY, 0);
            cd.set(Calendar.MINUTE, 0);
            cd.set(Calendar.SECOND, 0);
            cd.set(Calendar.MILLISECOND, 0);
        }
        catch (ParseException e)
        {
            Log.d("getStringToCalendar", "日期解析错误");
        }
        return cd;
    }

    /**
     * 距离现在的时长 12小时内
     */
    public static String getOnlineTime(long time)
    {
        // Elapsed time is measured against the server clock. Under an hour the minute count is
        // rounded up, e.g. 61 s → 2. From one hour on, hours are rounded up, e.g. 5 h 10 min → 6,
        // and a count above 12 returns an empty string.
        long elapsedMillis = CommonRepository.getInstance().getServerTime() - time;
        if (elapsedMillis < (60 * 60 * 1000))
        {
            int minute = (int) Math.ceil((elapsedMillis / 1.f / 1000 / 60));
            return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_widget_video_offline_minutes), minute);
        }
        else
        {
            int hour = (int) Math.ceil((elapsedMillis / 1.f / 1000 / 60 / 60));
            if (hour <= 12)
            {
                return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_widget_video_offline_hour), hour);
            }
        }
        return "";
    }

    /**
     * 距离现在的时长 12小时内
     */
    public static String getAfterTime(long time)
    {
        // Same computation as getOnlineTime; only the minute and hour templates differ.
        long cha = CommonRepository.getInstance().getServerTime() - time;
        if (cha < (60 * 60 * 1000))
        {
            int minute = (int) Math.ceil((cha / 1.f / 1000 / 60));
            return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_activity_dynamic_video_offline_minutes), minute);
        }
        else
        {
            int hour = (int) Math.ceil((cha / 1.f / 1000 / 60 / 60));
            if (hour <= 12)
                return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_activity_dynamic_video_offline_hour), hour);
        }
        return "";
    }

}
