/*
 * Converts between dp, sp and pixels using the application context. dp2px and sp2px defer to
 * AutoSizeUtils, while px2dp and px2sp divide by the display metrics.
 */
package com.evdarex.uikit.util;

import com.blankj.utilcode.util.Utils;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class SizeUtils
{
    public static int dp2px(float dpValue)
    {
        return AutoSizeUtils.dp2px(Utils.getApp(), dpValue);
    }

    public static float px2dp(float pxValue)
    {
        // For example, a density of 2.0 turns 90 px into 45 dp. The scaledDensity used below also
        // includes the user's font scale.
        final float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    public static int sp2px(float spValue)
    {
        return AutoSizeUtils.sp2px(Utils.getApp(), spValue);
    }

    public static float px2sp(float pxValue)
    {
        final float fontScale = Utils.getApp().getResources().getDisplayMetrics().scaledDensity;
        return pxValue / fontScale;
    }
}
