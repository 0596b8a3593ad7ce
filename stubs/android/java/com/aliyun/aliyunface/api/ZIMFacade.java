package com.aliyun.aliyunface.api;

import android.content.Context;

/**
 * Stand-in for the Aliyun face verification SDK's ZIMFacade (not served; it needs the camera and
 * the vendor's service): no face can be verified here, so every verification answers with a
 * failure code.
 */
public class ZIMFacade {
    public static void install(Context context) {
    }

    /** The device description sent to the server before a verification. */
    public static String getMetaInfos(Context context) {
        return "{\"deviceType\":\"android\",\"bioMetaInfo\":\"\"}";
    }

    public boolean verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = 1001; // failed (1000 would be passed)
        response.reason = "face verification not available";
        return callback.response(response);
    }
}
