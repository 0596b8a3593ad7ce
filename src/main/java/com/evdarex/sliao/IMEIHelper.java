package com.evdarex.sliao;

import android.Manifest;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Reads the device's IMEI, asking for the phone-state permission first. From Android 10 on apps
 * can't read it any more and get "".
 */
public class IMEIHelper {
    private static IMEIHelper sInstance;

    private IMEIHelper() {
    }

    public static IMEIHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMEIHelper();
        }
        return sInstance;
    }

    /**
     * Fails when the permission is refused.
     */
    @SuppressWarnings("MissingPermission")
    public Single<String> getIMEI() {
        return Single
                .<String>create(emitter -> PermissionUtils
                        .permission(Manifest.permission.READ_PHONE_STATE)
                        .callback((isAllGranted, granted, deniedForever, denied) -> {
                            if (isAllGranted) {
                                emitter.onSuccess(PhoneUtils.getIMEI());
                            } else {
                                emitter.onError(new Exception("READ_PHONE_STATE denied"));
                            }
                        })
                        .request())
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
