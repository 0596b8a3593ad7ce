/*
 * Holds the key names used with MMKV and opens two kinds of MMKV store. One is a shared store with
 * id "data_center"; the other is a per-user store whose id adds the user id, so per-user data
 * stays apart between accounts.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

public final class MMKVUtil {
    public static final String APP_INFO = "data_center_app_info_0";
    public static final String TEEN_PASSWORD = "data_center_teen_password";
    public static final String SELF_INFO = "data_center_self_info_0";
    public static final String SERVER_CONFIG = "data_center_server_config_0";
    public static final String LEVEL_CONFIG = "data_center_level_config_0";
    public static final String CHARM_LEVEL_CONFIG = "data_center_charm_level_config_0";
    public static final String PRIVILEGE_CONFIG = "data_center_privilege_config_0";
    public static final String WORLD_CONFIG = "data_center_world_config_0";
    public static final String USER_EXTEND_INFO = "data_center_user_extend_info_0";
    public static final String SEARCH_HISTORY = "data_center_search_history_0";
    public static final String API_CONFIG = "data_center_api_config_0";

    @NonNull
    public static MMKV getMMKV() {
        return MMKV.mmkvWithID("data_center");
    }

    @NonNull
    public static MMKV getUserMMKV(long userId) {
        // User 42 maps to the store "data_center_42", so each user id gets its own store.
        return MMKV.mmkvWithID("data_center_" + userId);
    }
}
