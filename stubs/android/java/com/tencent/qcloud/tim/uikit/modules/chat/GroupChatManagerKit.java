package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Stand-in for the chat UI kit (see TUIKit and ChatManagerKit): the open group chat. The world
 * chat room's history comes from the app (TUIKitHelper), other groups' from the IM SDK.
 */
public class GroupChatManagerKit extends ChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();

    private GroupChatManagerKit() {
    }

    public static GroupChatManagerKit getInstance() {
        return INSTANCE;
    }

    @Override
    boolean isOf(String id, V2TIMMessage message) {
        return id.equals(message.getGroupID());
    }

    @Override
    void loadHistory(String id, V2TIMMessage last, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        if (helper != null && helper.isWorldChatRoom(id))
            helper.getWorldChatRoomHistoryMessageList(PAGE, last)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::onSuccess, e -> callback.onError(-1, String.valueOf(e)));
        else
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(id, PAGE, last, callback);
    }

    @Override
    void markRead(String id) {
        TUIKit.markGroupMessageAsRead(id, null);
    }
}
