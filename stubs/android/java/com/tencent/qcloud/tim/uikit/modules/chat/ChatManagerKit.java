package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat UI kit (see TUIKit): the open chat of one kind (C2C or group) and its
 * message list. It loads the history a page at a time, sends through TUIKit, and adds the
 * messages of the chat that are received, inserted or sent through TUIKit elsewhere, marking the
 * chat read as they come.
 */
public abstract class ChatManagerKit {
    static final int PAGE = 20;
    private ChatInfo current;
    private MessageLayout list;
    private boolean loading, noMore;
    /** Counts the chats opened, so that an answer for an earlier one is dropped. */
    private int generation;

    ChatManagerKit() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onMessageReceived(V2TIMMessage message) {
                if (isOpen(message)) {
                    add(message);
                    markRead(current.getId());
                }
            }

            @Override
            public void onMessageInserted(V2TIMMessage message) {
                if (isOpen(message))
                    add(message);
            }

            @Override
            public void onMessageSend(V2TIMMessage message, boolean success) {
                if (list != null && list.contains(message) || isOpen(message))
                    add(message);
            }
        });
    }

    /** The chat open in a ChatLayout, or null. */
    public ChatInfo getCurrentChatInfo() {
        return current;
    }

    /** Shows the chat in list, from its newest messages (again only if it is another chat). */
    void open(ChatInfo info, MessageLayout list) {
        boolean same = current != null && list == this.list && current.getId().equals(info.getId());
        current = info;
        this.list = list;
        if (same)
            return;
        generation++;
        loading = noMore = false;
        list.clear();
        loadOlder();
    }

    /** Closes the chat if list still shows it. */
    void exit(MessageLayout list) {
        if (list == this.list) {
            current = null;
            this.list = null;
            generation++;
        }
    }

    /** The page before the oldest message listed. */
    void loadOlder() {
        if (current == null || loading || noMore)
            return;
        loading = true;
        int gen = generation;
        MessageInfo oldest = list.getOldest();
        loadHistory(current.getId(), oldest == null ? null : oldest.getTimMessage(),
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        if (gen != generation)
                            return;
                        loading = false;
                        noMore = messages.isEmpty();
                        List<MessageInfo> infos = new ArrayList<>();
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            MessageInfo info = build(messages.get(i));
                            if (info != null)
                                infos.add(info);
                        }
                        list.addOlder(infos);
                        if (oldest == null)
                            markRead(current.getId());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (gen == generation)
                            loading = false;
                    }
                });
    }

    /** Sends a message of the input bar to the open chat; it shows at once. */
    void send(V2TIMMessage message) {
        if (current == null)
            return;
        MessageInfo info = build(message);
        if (info != null)
            list.addMessage(info);
        send(false, message);
    }

    /** Sends a message of the list again, moved to the end. */
    void resend(MessageInfo info) {
        if (current == null)
            return;
        list.remove(info);
        list.addMessage(info);
        send(true, info.getTimMessage());
    }

    private void send(boolean retry, V2TIMMessage message) {
        boolean group = current.getType() == ChatInfo.TYPE_GROUP;
        TUIKit.sendMessage(retry, message, group ? null : current.getId(), group ? current.getId() : null,
                0, false, null, null);
    }

    private void add(V2TIMMessage message) {
        MessageInfo info = build(message);
        if (info != null)
            list.addMessage(info);
    }

    private boolean isOpen(V2TIMMessage message) {
        return current != null && list != null && isOf(current.getId(), message);
    }

    /** The list's MessageInfo of a message: a controller's, else the kit's (null: not shown). */
    static MessageInfo build(V2TIMMessage message) {
        for (TUIChatControllerListener c : TUIKit.getChatControllerListeners()) {
            IBaseInfo info = c.createCommonInfoFromTimMessage(message);
            if (info instanceof MessageInfo)
                return (MessageInfo) info;
        }
        return MessageInfoUtil.createMessageInfo(message);
    }

    /** Whether the message belongs to the chat with this ID. */
    abstract boolean isOf(String id, V2TIMMessage message);

    /** A page of history before last (null: the newest), newest first. */
    abstract void loadHistory(String id, V2TIMMessage last, V2TIMValueCallback<List<V2TIMMessage>> callback);

    abstract void markRead(String id);
}
