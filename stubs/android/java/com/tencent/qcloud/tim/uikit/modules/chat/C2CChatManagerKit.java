/*
 * A singleton kit for C2C chats: it matches messages with no group ID to the user ID, loads
 * history in pages of PAGE and marks chats read.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.List;

/** Stand-in for the chat UI kit (see TUIKit and ChatManagerKit): the open C2C chat. */
public class C2CChatManagerKit extends ChatManagerKit {
    private static final C2CChatManagerKit INSTANCE = new C2CChatManagerKit();

    private C2CChatManagerKit() {
    }

    public static C2CChatManagerKit getInstance() {
        return INSTANCE;
    }

    @Override
    boolean isOf(String id, V2TIMMessage message) {
        return TextUtils.isEmpty(message.getGroupID()) && id.equals(message.getUserID());
    }

    @Override
    void loadHistory(String id, V2TIMMessage last, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(id, PAGE, last, callback);
    }

    @Override
    void markRead(String id) {
        TUIKit.markC2CMessageAsRead(id, null);
    }
}
