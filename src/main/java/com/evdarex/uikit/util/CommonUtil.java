/*
 * Provides string helpers: prices with at most two decimals, and text cut to a length with an
 * optional suffix.
 */
package com.evdarex.uikit.util;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CommonUtil
{
    public static String formatPrice(double price) {
        // The '#' digits drop trailing zeros, so 12.0 gives "12", and 3.456 rounds half-up to
        // "3.46".
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(price);
    }

    /**
     * Text no longer than maxLength is returned unchanged, without the suffix. Longer text keeps
     * maxLength - 1 chars, or maxLength when that would split a surrogate pair, and then gets the
     * whole suffix. For example, "abcdef" with 4 and "…" gives "abc…".
     */
    public static String limitString(String text, int maxLength, String suffix)
    {
        if (TextUtils.isEmpty(text) || maxLength < 1)
        {
            return TextUtils.isEmpty(suffix) ? "" : suffix;
        }
        if (text.length() > maxLength) {
            // keep a surrogate pair intact when it would be cut in half
            if (maxLength < 2 || !Character.isSupplementaryCodePoint(text.codePointAt(maxLength - 2)))
            {
                text = text.substring(0, maxLength - 1);
            }
            else {
                text = text.substring(0, maxLength);
            }
            if (!TextUtils.isEmpty(suffix))
            {
                text += suffix;
            }
        }
        return text;
    }
}
