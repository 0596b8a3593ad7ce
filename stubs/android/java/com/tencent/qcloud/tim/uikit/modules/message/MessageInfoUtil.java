package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;

/** Stand-in for the chat UI kit (see TUIKit): MessageInfos of IM messages. */
public class MessageInfoUtil {
    /** The kit's MessageInfo of a message, with its display text in extra; null for an empty one. */
    public static MessageInfo createMessageInfo(V2TIMMessage message) {
        int type = message.getElemType();
        if (type == V2TIMMessage.V2TIM_ELEM_TYPE_NONE)
            return null;
        MessageInfo info = new MessageInfo();
        setMessageInfoCommonAttributes(info, message);
        if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
            info.setExtra(string(R.string.tuikit_stub_msg_revoked));
        } else if (type == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(message.getTextElem().getText());
        } else {
            info.setMsgType(type == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS ? MessageInfo.MSG_TYPE_TIPS : MessageInfo.MSG_TYPE_OTHER);
            info.setExtra(TUIKit.getAppContext().getResources().getStringArray(R.array.tuikit_stub_msg_labels)[type]);
        }
        return info;
    }

    /** The same as createMessageInfo. */
    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage message) {
        return createMessageInfo(message);
    }

    /** What every MessageInfo takes from its message: the message, its sender and whether it is ours. */
    public static void setMessageInfoCommonAttributes(MessageInfo info, V2TIMMessage message) {
        info.setTimMessage(message);
        // a message being sent has no sender yet
        info.setFromUser(message.getSender() != null ? message.getSender() : V2TIMManager.getInstance().getLoginUser());
        info.setSelf(message.isSelf());
    }

    private static String string(int resId) {
        return TUIKit.getAppContext().getString(resId);
    }
}
