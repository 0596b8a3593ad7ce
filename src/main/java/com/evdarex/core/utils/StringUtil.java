/*
 * Adds each map entry to a URL's query through Android's Uri builder, which encodes keys and
 * values; any existing query parameters stay.
 */
package com.evdarex.core.utils;

import android.net.Uri;

import java.util.Map;

public class StringUtil {

    /**
     * Appends the parameters to the url's query, encoded.
     */
    public static String appendUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
