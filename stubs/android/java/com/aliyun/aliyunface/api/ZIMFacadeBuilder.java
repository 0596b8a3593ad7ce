package com.aliyun.aliyunface.api;

import android.content.Context;

/**
 * Stand-in for the Aliyun face verification SDK's ZIMFacadeBuilder (not served).
 */
public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
