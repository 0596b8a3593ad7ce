package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;

/**
 * Stand-in for the chat UI kit (see TUIKit): a message as the list shows it. msgType is the view
 * type: the kit's own below, the app's custom ones from 100003 up.
 */
public class MessageInfo implements IBaseInfo {
    /** A text message: a bubble with the text (extra). */
    public static final int MSG_TYPE_TEXT = 0;
    /** A group tip or a revoked message: a centred line (extra). */
    public static final int MSG_TYPE_TIPS = 1;
    /** Any other message: a bubble with its description (extra). */
    public static final int MSG_TYPE_OTHER = 2;

    private int msgType;
    private Object extra;
    private V2TIMMessage timMessage;
    private String fromUser;
    private boolean self;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /** What the list and the conversation briefs show of it (text for a text message). */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /** The sender's IM ID. */
    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
