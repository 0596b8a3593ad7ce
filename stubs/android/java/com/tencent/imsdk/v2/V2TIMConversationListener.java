package com.tencent.imsdk.v2;

import java.util.List;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): hears changed (or new) conversations. */
public abstract class V2TIMConversationListener {
    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
