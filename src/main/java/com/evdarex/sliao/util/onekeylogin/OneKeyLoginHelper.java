package com.evdarex.sliao.util.onekeylogin;

import com.blankj.utilcode.util.Utils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * One-key (carrier) login: init hands the SDK its secret and checks once whether the phone's
 * environment allows it; isAvailable tells the login screen the answer (false until it arrives).
 */
public class OneKeyLoginHelper {
    /** The SDK's code for a usable environment. */
    private static final String CODE_ENV_AVAILABLE = "600024";

    private static OneKeyLoginHelper sInstance;
    private boolean mAvailable = false;

    private OneKeyLoginHelper() {
    }

    public static OneKeyLoginHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginHelper();
        }
        return sInstance;
    }

    public void init(String appSecret) {
        PhoneNumberAuthHelper authHelper = PhoneNumberAuthHelper.getInstance(Utils.getApp(), new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                TokenRet tokenRet = TokenRet.fromJson(s);
                mAvailable = tokenRet != null && CODE_ENV_AVAILABLE.equals(tokenRet.getCode());
            }

            @Override
            public void onTokenFailed(String s) {
                mAvailable = false;
            }
        });
        authHelper.setAuthSDKInfo(appSecret);
        authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    public boolean isAvailable() {
        return mAvailable;
    }
}
