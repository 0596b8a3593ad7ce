package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): offline push. The stand-in server has no
 * push service, so every call reports that push is not available.
 */
public class V2TIMOfflinePushManager {
    static final V2TIMOfflinePushManager INSTANCE = new V2TIMOfflinePushManager();

    private V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        notAvailable(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        notAvailable(callback);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        notAvailable(callback);
    }

    private static void notAvailable(V2TIMCallback callback) {
        V2TIMManager.fail(V2TIMManager.wrap(callback), V2TIMManager.ERR_LOCAL, "offline push is not available");
    }
}
