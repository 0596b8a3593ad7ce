package com.evdarex.sliao.util;

import com.tencent.mmkv.MMKV;

/**
 * Every call returns the MMKV instance with the "app" ID. The MMKV library must be initialized
 * before first use.
 */
public final class MMKVUtil {
    public static final String MODULE_NAME = "app";
    public static final String INSTALLED_VERSION_CODE = "app_installed_version_code";

    public static MMKV getMMKV() {
        return MMKV.mmkvWithID(MODULE_NAME);
    }
}
