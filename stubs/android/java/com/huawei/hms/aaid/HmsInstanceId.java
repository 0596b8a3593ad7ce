package com.huawei.hms.aaid;

import android.content.Context;

/**
 * Stand-in for Huawei HMS's HmsInstanceId (push token, not served). There is no HMS Core here, so
 * getToken fails as the SDK does when HMS Core is missing.
 */
public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        throw new IllegalStateException("HMS Core is not available, no push token for app " + appId);
    }
}
