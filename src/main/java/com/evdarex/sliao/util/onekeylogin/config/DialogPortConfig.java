/*
 * Builds the one-key login authorization page as a fixed-size dialog. It first clears XML layouts
 * and custom views registered earlier on the shared helper, then sets the screen orientation
 * through the base class, then passes one AuthUIConfig built in a single chain. That config hides
 * the navigation bar and logo, places the number, slogan, login button, switch-account link and
 * privacy line by offsets, and links the user agreement to the URL held in the locally cached API
 * config.
 */
package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Gravity;

import com.blankj.utilcode.util.ColorUtils;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;

public class DialogPortConfig extends BaseUIConfig{
    /**
     * The subclass keeps no state of its own; the activity and helper are handed straight to
     * BaseUIConfig.
     */
    public DialogPortConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    /**
     * 配置授权页
     */
    @Override
    public void configAuthPage() {
        // Clearing both kinds of registered extra views keeps additions from an earlier config on
        // the same helper off this dialog.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        // Only API level 26 gets SCREEN_ORIENTATION_BEHIND, which follows the activity underneath;
        // every other level locks to a portrait that can still flip with the sensor.
        updateScreenSize(Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Layout example: in the 320-wide, 293-high dialog the login button sits 86 from the top,
        // while the switch link and the privacy line are measured from the bottom at 90 and 20.
        // setPrivacyState(false) starts the agreement checkbox unchecked.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                // 弹窗
                .setDialogWidth(320)
                .setDialogHeight(293)
                .setPageBackgroundPath("app_solid_f5fffffff_corners_3dp")

                // 导航栏
                .setStatusBarColor(ColorUtils.getColor(R.color.app_color_333333))
                .setWebNavColor(ColorUtils.getColor(R.color.white))
                .setWebNavTextColor(ColorUtils.getColor(R.color.app_color_333333))
                .setWebNavReturnImgPath("app_icon_left_return_black")
                .setNavHidden(true)

                // logo
                .setLogoHidden(true)
                .setLogoHeight(0)

                // 号码
                .setNumFieldOffsetY(0)
                .setNumberSize(24)
                .setNumberColor(ColorUtils.getColor(R.color.app_color_333333))

                // 品牌
                .setSloganOffsetY(32)
                .setSloganTextSize(13)
                .setSloganTextColor(ColorUtils.getColor(R.color.app_color_999999))

                // 登录按钮
                .setLogBtnText(mActivity.getString(R.string.app_one_key_login_login))
                .setLogBtnTextSize(15)
                .setLogBtnTextColor(ColorUtils.getColor(R.color.app_color_333333))
                .setLogBtnBackgroundPath("app_dialog_privacy_btn_bg")
                .setLogBtnWidth(193)
                .setLogBtnHeight(40)
                .setLogBtnOffsetY(86)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)

                // 其他登录方式
                .setSwitchAccHidden(false)
                .setSwitchAccText(mActivity.getString(R.string.app_one_key_login_switch))
                .setSwitchAccTextSize(12)
                .setSwitchAccTextColor(ColorUtils.getColor(R.color.app_color_999999))
                .setSwitchOffsetY_B(90)

                // 隐私协议
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setUncheckedImgPath("app/app_login_is_agree_no.png")
                .setCheckedImgPath("app/app_login_is_agree_ok.png")
                .setPrivacyOffsetY_B(20)
                .setPrivacyBefore(mActivity.getString(R.string.app_login_user_agreement_tv))
                .setAppPrivacyColor(ColorUtils.getColor(R.color.app_color_999999), ColorUtils.getColor(R.color.app_color_d5ae7c))
                .setAppPrivacyOne(mActivity.getString(R.string.app_login_user_agreement2), CommonRepository.getInstance().getApiConfigFromLocal().getUserAgreement())

                .create());
    }
}
