package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): friends, through the IM service's
 * friend/list. Friends are made and ended by the app's server (friend requests agreed), which
 * tells the listener through the event poll.
 */
public class V2TIMFriendshipManager {
    static final V2TIMFriendshipManager INSTANCE = new V2TIMFriendshipManager();
    V2TIMFriendshipListener listener;

    private V2TIMFriendshipManager() {
    }

    public void setFriendListener(V2TIMFriendshipListener listener) {
        this.listener = listener;
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        V2TIMManager.getInstance().call("friend/list", new JsonObject(), d -> V2TIMManager.list(d, V2TIMFriendInfo::new), callback);
    }
}
