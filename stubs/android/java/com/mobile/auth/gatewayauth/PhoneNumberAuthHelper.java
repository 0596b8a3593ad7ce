package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

/**
 * Stand-in for the Aliyun number-auth SDK's PhoneNumberAuthHelper (one-key login through the
 * phone's carrier; the vendor ships it as a download, no registry serves it). One-key login needs
 * a SIM card and the carrier's gateway, and there is neither here: the environment check and every
 * token request answer onTokenFailed (on the main thread, to the listener set at that time), so no
 * auth page is ever shown and the app keeps its manual phone form.
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    /** The failure code: no SIM card / carrier network. */
    static final String CODE_NO_CARRIER = "600007";

    private static PhoneNumberAuthHelper sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener mListener;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper; listener (may be null) replaces the one set before. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null)
            sInstance = new PhoneNumberAuthHelper();
        sInstance.mListener = listener;
        return sInstance;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    /** Whether one-key login can run here; the answer goes to the listener. */
    public void checkEnvAvailable(int serviceType) {
        fail();
    }

    /** Would show the auth page and hand the login token to the listener. */
    public void getLoginToken(Context context, int timeoutMs) {
        fail();
    }

    public void quitLoginPage() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    private void fail() {
        JsonObject ret = new JsonObject();
        ret.addProperty("code", CODE_NO_CARRIER);
        ret.addProperty("msg", "no SIM card or carrier network");
        mHandler.post(() -> {
            if (mListener != null)
                mListener.onTokenFailed(ret.toString());
        });
    }
}
