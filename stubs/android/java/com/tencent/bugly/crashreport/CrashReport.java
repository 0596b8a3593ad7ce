package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's CrashReport (crash reporting to Tencent's service, not rebuilt):
 * nothing is collected or sent; crashes go to the platform's own handler as usual.
 */
public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
