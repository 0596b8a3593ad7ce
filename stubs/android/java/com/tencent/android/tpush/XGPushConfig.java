package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for TPNS's XGPushConfig (Tencent push, not served). There is no push service to
 * configure and no launcher badge to reset here, so these calls change nothing.
 */
public final class XGPushConfig {
    private XGPushConfig() {
    }

    public static void setAccessId(Context context, long accessId) {
    }

    public static void setAccessKey(Context context, String accessKey) {
    }

    public static void enableDebug(Context context, boolean debug) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }

    public static void resetBadgeNum(Context context) {
    }
}
