package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

/** Stand-in for the chat UI kit (see TUIKit): screen sizes. */
public class ScreenUtil {
    /** In pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
