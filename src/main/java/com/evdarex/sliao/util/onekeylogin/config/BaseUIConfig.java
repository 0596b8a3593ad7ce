package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Base of the one-key login auth page configs: holds the activity and the auth helper the page is
 * configured on, and the screen size in dp for the page's orientation.
 */
public abstract class BaseUIConfig {
    public static final int UI_TYPE_FULL_PORT = 0;
    public static final int UI_TYPE_DIALOG_PORT = 1;

    protected Activity mActivity;
    protected Context mContext;
    protected PhoneNumberAuthHelper mAuthHelper;
    protected int mScreenWidthDp;
    protected int mScreenHeightDp;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * UI_TYPE_DIALOG_PORT gives the dialog page, any other type the full-screen one.
     */
    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        if (type == UI_TYPE_DIALOG_PORT) {
            return new DialogPortConfig(activity, authHelper);
        }
        return new FullPortConfig(activity, authHelper);
    }

    /**
     * Landscape orientations swap the screen's sides, so the width is always the side across the
     * page.
     */
    protected void updateScreenSize(int screenOrientation) {
        int width = SizeUtils.px2dp(ScreenUtils.getScreenWidth());
        int height = SizeUtils.px2dp(ScreenUtils.getScreenHeight());
        boolean landscape = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        mScreenWidthDp = landscape ? Math.max(width, height) : Math.min(width, height);
        mScreenHeightDp = landscape ? Math.min(width, height) : Math.max(width, height);
    }

    /**
     * 配置授权页
     */
    public abstract void configAuthPage();
}
