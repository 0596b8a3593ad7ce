package com.tencent.android.tpush;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for TPNS's XGPushManager (Tencent push, not served). No push service can be reached,
 * so registering and binding or clearing accounts each report onFail, as the SDK does when its
 * service is missing.
 */
public final class XGPushManager {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        notAvailable(callback);
    }

    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        notAvailable(callback);
    }

    public static void clearAccounts(Context context, XGIOperateCallback callback) {
        notAvailable(callback);
    }

    private static void notAvailable(XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, ERROR_NOT_AVAILABLE, "push service not available");
        }
    }

    public static class AccountInfo {
        public final int accountType;
        public final String account;

        public AccountInfo(int accountType, String account) {
            this.accountType = accountType;
            this.account = account;
        }
    }
}
