package com.evdarex.sliao.util;

import android.content.Context;

import io.reactivex.Single;

/**
 * The OAID (the anonymous device id of China's mobile security alliance) is handed out by the
 * phone maker's identifier service through the alliance's SDK. This build links no such SDK, so
 * there is no OAID to read: the Single fails, and the app goes on without the OAID header.
 */
public final class OAIDUtil {
    private OAIDUtil() {
    }

    public static Single<String> getOAID(Context context) {
        return Single.error(new UnsupportedOperationException("no OAID provider"));
    }
}
