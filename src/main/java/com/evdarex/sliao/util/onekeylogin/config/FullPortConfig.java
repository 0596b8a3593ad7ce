/*
 * Sets up the full-screen authorization page through click handling only: it registers a UI click
 * listener on the helper, then clears registered XML layouts and custom views without setting an
 * AuthUIConfig. The listener parses each event's JSON payload, branches on the event code, and
 * logs back, switch-account, checkbox and agreement clicks. It shows a toast when login is tapped
 * with the agreement unchecked.
 */
package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.evdarex.sliao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义授权页面
 */
public class FullPortConfig extends BaseUIConfig {
    public FullPortConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    private final String TAG = FullPortConfig.class.getSimpleName();

    /**
     * 配置授权页
     */
    @Override
    public void configAuthPage() {
        // 添加控件点击回调
        mAuthHelper.setUIClickListener((code, context, jsonObj) -> {
            // A blank payload leaves this null; a malformed one falls back to an empty object, on
            // which opt lookups return false or an empty string.
            JSONObject jsonObject = null;
            try {
                if (!TextUtils.isEmpty(jsonObj)) {
                    // 处理json字符串
                    jsonObject = new JSONObject(jsonObj);
                }
            } catch (JSONException e) {
                // 解析失败时使用空对象
                jsonObject = new JSONObject();
            }
            switch (code) {
                case "700000":
                    // 返回处理
                    Log.e(TAG, "\u70b9\u51fb\u4e86\u6388\u6743\u9875\u9ed8\u8ba4\u8fd4\u56de\u6309\u94ae");
                    break;
                case "700001":
                    // 切换到其他登录方式
                    Log.e(TAG, "\u70b9\u51fb\u4e86\u6388\u6743\u9875\u9ed8\u8ba4\u5207\u6362\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f");
                    break;
                case "700002":
                    // 点击登录，未勾选协议时提示
                    if (!jsonObject.optBoolean("isChecked")){
                        Toast.makeText(mContext, R.string.app_one_key_login_privilege, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "700003":
                    // 点击checkBox
                    Log.e(TAG, "checkbox\u72b6\u6001\u53d8\u4e3a" + jsonObject.optBoolean("isChecked"));
                    break;
                // optString gives an empty string for a missing name or url, so the log line is
                // still built.
                case "700004":
                    // 点击协议
                    Log.e(TAG, "\u70b9\u51fb\u534f\u8bae\uff0cname: " + jsonObject.optString("name") + ", url: " +
                            jsonObject.optString("url"));
                    break;
                default:break;
            }
        });
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
    }
}
