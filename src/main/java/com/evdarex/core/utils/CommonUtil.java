/*
 * Static helpers for hashing passwords, joining URLs, turning string lists into JSON and
 * formatting times.
 */
package com.evdarex.core.utils;

import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class CommonUtil {
    private static final String TAG = CommonUtil.class.getName();

    /**
     * Returns the MD5 digest as a lowercase hex string.
     */
    public static String encryptPassword(String pwd) {
        return EncryptUtils.encryptMD5ToString(pwd).toLowerCase();
    }

    /**
     * A null or empty list yields an empty string rather than a JSON array.
     */
    public static String stringArray2JsonString(List<String> items) {
        if (items == null || items.size() <= 0)
            return "";

        JSONArray array = new JSONArray();
        for (String item : items)
            array.put(item);

        return array.toString();
    }

    /**
     * An empty base, or an absolute http/https url, returns url unchanged, and an empty url
     * returns base. Otherwise exactly one slash joins the two: "a/" plus "/b" and "a" plus "b"
     * both give "a/b". When base is set, url must not be null.
     */
    public static String buildUrl(String base, String url) {
        if (base == null || base.length() == 0)
            return url;

        if (isValidUrl(url))
            return url;

        if (url.length() == 0)
            return base;

        StringBuilder builder = new StringBuilder();
        builder.append(base);
        if (base.endsWith("/")) {
            if (url.startsWith("/"))
                builder.append(url.substring(1));
            else
                builder.append(url);
        } else {
            if (url.startsWith("/"))
                builder.append(url);
            else {
                builder.append("/");
                builder.append(url);
            }
        }

        return builder.toString();
    }

    /**
     * Each field is padded with zeros to at least two digits, so (9, 5, 0) gives "09:05:00".
     */
    public static String formatTime(int hour, int minute, int second) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    public static void debugThrow(String str) {
        Log.e(TAG, str);
    }

    public static void debugThrow(Throwable t) {
        t.printStackTrace();
    }

    public static boolean isValidUrl(String url) {
        if (url == null)
            return false;
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static <T> T assertNotNull(T obj) {
        return obj;
    }
}
